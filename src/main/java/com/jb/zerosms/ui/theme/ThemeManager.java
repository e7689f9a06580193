/*
 * Singleton that serves drawables, bitmaps and colors from the current theme, falling back to the
 * app's own resources. The theme package name comes from the "zerotheme" preferences, or from an
 * override flag. initResources loads the matching Resources lazily, from a .zerosmstheme file in
 * the theme storage directory or from an installed package. Every getter calls initResources
 * first, looks a resource up by its entry name in the theme, and falls back to the app's own id.
 * applyThemePackage saves a new package, drops the cached Resources, reloads them and notifies the
 * registered ThemeListeners.
 */
package com.jb.zerosms.ui.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.modules.loader.AppUtil;
import com.jb.zerosms.ui.PrefUtil;
import com.jb.zerosms.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class ThemeManager {

    /**
     * Created lazily in getInstance.
     */
    private static ThemeManager instance;

    /**
     * Untyped list of ThemeListener objects, created by the first addListener and null until then.
     */
    public List listeners;

    private Context context;
    /**
     * Null means not loaded yet or loading failed; in that case every getter uses the app's own
     * resources.
     */
    private Resources themeResources;
    private String themeDirectory;
    /**
     * Starts at 1 and rises by one with each applyThemePackage; nothing here lowers it.
     */
    private int refCount;
    private boolean useOverride;
    private String overridePackage;

    /**
     * MmsApp's application object must already exist, because context comes from it before
     * initResources runs.
     */
    private ThemeManager() {
        refCount = 1;
        useOverride = false;
        context = MmsApp.getApplication();
        themeDirectory = FileUtil.getStoragePath(".theme");
        initResources();
    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Does nothing once themeResources is set. After a failure it stays null, so the next call
     * tries again.
     */
    public void initResources() {
        if (themeResources == null) {
            if (isDefaultTheme()) {
                themeResources = context.getResources();
            } else {
                try {
                    // A package p maps to themeDirectory + "/p.zerosmstheme", and such a file
                    // takes priority over an installed package with that name.
                    String themeFile = themeDirectory + "/"
                            + getThemePackage() + ".zerosmstheme";
                    if (FileUtil.fileExists(themeFile)) {
                        themeResources = AppUtil.loadResources(context, themeFile);
                    } else {
                        // If no such package is installed, createPackageContext throws. The catch
                        // below swallows the exception and leaves themeResources null.
                        themeResources = context.createPackageContext(getThemePackage(),
                                Context.CONTEXT_IGNORE_SECURITY).getResources();
                    }
                } catch (Throwable e) {
                }
            }
        }
    }

    /**
     * The override takes precedence. Otherwise the saved key_cur_theme is used, defaulting to
     * "com.jb.godialer", the value that isDefaultTheme treats as the built-in look.
     */
    public String getThemePackage() {
        if (useOverride) {
            return overridePackage;
        } else {
            SharedPreferences sp = PrefUtil.getPreferences(context, "zerotheme");
            return sp.getString("key_cur_theme", "com.jb.godialer");
        }
    }

    /**
     * There are three cases. With no theme Resources, it uses the app's drawable. With the default
     * theme, it uses the same id from themeResources, which are the app's own. With any other
     * theme, it looks the id up by name. It returns null if the lookup throws.
     */
    public Drawable getDrawable(int sourceId) {
        initResources();

        Drawable drawable = null;
        try {
            if (themeResources == null) {
                drawable = context.getResources().getDrawable(sourceId);
            } else if (isDefaultTheme()) {
                drawable = themeResources.getDrawable(sourceId);
            } else {
                // Ids differ between packages, so the app id is converted to its entry name. For
                // example, an app drawable named bg_main is looked up as drawable/bg_main in the
                // theme, and 0 means the theme lacks it.
                String resName = context.getResources().getResourceEntryName(sourceId);
                int resId = themeResources.getIdentifier(resName, "drawable", getThemePackage());
                if (resId != 0) {
                    drawable = themeResources.getDrawable(resId);
                } else {
                    drawable = context.getResources().getDrawable(sourceId);
                }
            }

        } catch (Throwable e) {

        }
        return drawable;
    }

    /**
     * Uses the same three-way lookup as getDrawable but decodes a Bitmap. It wraps the bitmap in a
     * BitmapDrawable built with the app's resources, which set its density.
     */
    public Drawable getBitmap(int sourceId) {
        initResources();
        
        Bitmap image = null;
        try {
            if (themeResources == null) {
                image = BitmapFactory.decodeResource(context.getResources(), sourceId);
            } else if (isDefaultTheme()) {
                image = BitmapFactory.decodeResource(themeResources, sourceId);
            } else {
                String resName = context.getResources().getResourceEntryName(sourceId);
                int resId = themeResources
                        .getIdentifier(resName, "drawable", getThemePackage());
                if (resId != 0) {
                    image = BitmapFactory.decodeResource(themeResources, resId);
                } else {
                    image = BitmapFactory.decodeResource(context.getResources(), sourceId);
                }
            }
        } catch (Throwable e) {

        }
        // A resource that is no bitmap (e.g. an xml shape) is served as a drawable.
        return image != null ? new BitmapDrawable(context.getResources(), image)
                : getDrawable(sourceId);
    }

    /**
     * On any error it returns a single-entry list holding black, so getColor then yields black.
     */
    public ColorStateList getColorStateList(int sourceId) {
        initResources();
        
        ColorStateList colorStateList;
        try {
            if (themeResources == null) {
                colorStateList = context.getResources().getColorStateList(sourceId);
            } else if (isDefaultTheme()) {
                colorStateList = themeResources.getColorStateList(sourceId);
            } else {
                String resName = context.getResources().getResourceEntryName(sourceId);
                int resId = themeResources.getIdentifier(resName, "color", getThemePackage());
                if (resId != 0) {
                    colorStateList = themeResources.getColorStateList(resId);
                } else {
                    colorStateList = context.getResources().getColorStateList(sourceId);
                }
            }
        } catch (Throwable e) {
            colorStateList = new ColorStateList(new int[1][1], new int[] {Color.BLACK});
        }
        return colorStateList;
    }

    public int getColor(int sourceId) {
        return getColorStateList(sourceId).getDefaultColor();
    }

    /**
     * Makes the package the current theme (stored under key_cur_theme in "zerotheme"; null or ""
     * is the app's own look), reloads the resources and tells the listeners.
     */
    public void applyThemePackage(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = "com.jb.godialer";
        }
        PrefUtil.getPreferences(context, "zerotheme").edit().putString("key_cur_theme", pkgName)
                .commit();
        // Clearing the cache is what makes initResources load the new package; without this step
        // the old theme Resources would stay in use.
        themeResources = null;
        initResources();
        incrementRefCount();
        if (listeners != null) {
            // It iterates over a copy, so a listener can add or remove listeners inside its
            // callback without a ConcurrentModificationException.
            for (Object l : new ArrayList(listeners)) {
                ((ThemeListener) l).onThemeChanged(pkgName);
            }
        }
    }

    public void addListener(ThemeListener l) {
        if (listeners == null) {
            listeners = new ArrayList();
        }
        // Duplicates are ignored, so a listener registered twice is still notified only once.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * Lets go of a closing screen: it is no longer told of theme changes.
     */
    public void release(android.app.Activity activity) {
        // Activities that do not implement ThemeListener are ignored.
        if (activity instanceof ThemeListener) {
            removeListener((ThemeListener) activity);
        }
    }

    public int getRefCount() {
        return refCount;
    }

    public void incrementRefCount() {
        refCount++;
    }

    public void applyOverride(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
        }
    }

    /**
     * An active override always counts as non-default, even if it names the app package.
     */
    private boolean isDefaultTheme() {
        if (useOverride) {
            return false;
        }
        return getThemePackage().equals("com.jb.godialer");
    }

    /**
     * Reads key_cur_theme of "zerotheme" through the content provider behind the zeropreferences
     * authority, passing the two strings as the projection. Returns column 0 of the first row, or
     * null when the cursor is null or empty or the query throws.
     */
    public String queryThemeFromProvider() {
        Cursor c = null;

        Uri uri = Uri.parse("content://zeropreferences/shared").buildUpon()
                .appendEncodedPath("zerotheme").appendEncodedPath("key_cur_theme").build();

        String[] params = new String[2];
        params[0] = "string";
        params[1] = "com.jb.zerosms";

        try {
            c = context.getContentResolver().query(uri, params, null, null, null);
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
        } finally {
            // The finally block closes the cursor on every path, including the early return of the
            // value.
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    public void removeListener(ThemeListener l) {
        // Does nothing before the first addListener has created the list.
        if (listeners != null) {
            listeners.remove(l);
        }
    }
}

package com.jb.zerosms.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.zerosms.util.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Locale;

/**
 * Clipboard, installed packages, device key, language packs and small stored values.
 */
public class ClipboardUtil {

    /**
     * The package named by the last package broadcast (ApkInstalledReceiver).
     */
    public static String packageName;

    public static void copy(Context context, CharSequence text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /**
     * Puts the clipboard's text into the activity's focused field at the cursor.
     */
    public static void paste(Activity activity, String number) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(activity);
        if (activity.getCurrentFocus() instanceof EditText) {
            EditText field = (EditText) activity.getCurrentFocus();
            int start = Math.max(field.getSelectionStart(), 0);
            int end = Math.max(field.getSelectionEnd(), 0);
            field.getText().replace(Math.min(start, end), Math.max(start, end), text);
        }
    }

    /**
     * The device's Android id, sent with ad requests; "" when there is none.
     */
    public static String getDeviceKey(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * Folder name of a language pack, e.g. "lang_fr".
     */
    public static String getLanguageDir(String language) {
        return "lang_" + language;
    }

    /**
     * A pack is ready when its folder exists.
     */
    public static boolean isLanguagePackReady(String dir) {
        return dir != null && new File(dir).isDirectory();
    }

    public static void setPackageName(String pkg) {
        packageName = pkg;
    }

    /**
     * Reads the object stored in the app's private file of that name; null when there is none.
     */
    public static Serializable readSerializable(Activity activity, String name) {
        if (activity == null) {
            return null;
        }
        File file = activity.getFileStreamPath(name);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return (Serializable) in.readObject();
        } catch (Exception e) {
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Stores the object in the app's private file of that name, for readSerializable.
     */
    public static void writeSerializable(Activity activity, String name, Serializable object) {
        if (activity == null) {
            return;
        }
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(activity.openFileOutput(name, Context.MODE_PRIVATE));
            out.writeObject(object);
        } catch (Exception e) {
            // Nothing is stored; the file keeps what it held.
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * Once, when the tip is on and the language isn't English: tells that a language pack can be
     * had, then turns the tip off (default preference "language_download_tip").
     */
    public static void showLanguageTip(Activity activity, Handler handler) {
        android.content.SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
        if (!sp.getBoolean("language_download_tip", true)
                || "en".equals(Locale.getDefault().getLanguage())) {
            return;
        }
        sp.edit().putBoolean("language_download_tip", false).commit();
        Toast.makeText(activity, R.string.language_download_tip, Toast.LENGTH_LONG).show();
    }

    public static boolean isInstalled(Context context, String pkg) {
        return getPackageInfo(context, pkg) != null;
    }

    /**
     * The installed package's version code; -1 when it is not installed.
     */
    public static int getVersionCode(Context context, String pkg) {
        PackageInfo info = getPackageInfo(context, pkg);
        return info != null ? info.versionCode : -1;
    }

    private static PackageInfo getPackageInfo(Context context, String pkg) {
        if (pkg == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Whether the switch under the key is on in the default preferences (on until turned off).
     */
    public static boolean isSet(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, true);
    }
}

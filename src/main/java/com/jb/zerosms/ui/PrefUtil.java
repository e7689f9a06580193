package com.jb.zerosms.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's preference store: the default shared preferences, whichever getter reads or writes
 * it. Only a store with its own name (e.g. "zerotheme") is another file.
 */
public class PrefUtil {

    public static final PrefUtil instance = new PrefUtil();

    private static Context appContext;

    public static SharedPreferences getPrefs(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext()
                : context;
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences getPreferences(Context context) {
        return getPrefs(context);
    }

    public static SharedPreferences getSharedPrefs(Context context) {
        return getPrefs(context);
    }

    /**
     * The store of that name, e.g. "zerotheme" for the theme.
     */
    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Stores the value in the app's store; needs one of the getters to have run in this process.
     */
    public void putPref(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean(key, value)
                .commit();
    }
}

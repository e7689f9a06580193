/*
 * Gives one instance per application context and builds a new one when a different application
 * context comes in. Reads go straight to the shared preferences. Puts collect in one editor
 * created on first use, and save commits it, so getString and getInt don't see a put until save
 * runs.
 */
package com.jb.zerosms.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * App settings kept in the default shared preferences; puts are buffered until save.
 */
public class AppPreferences {

    private static AppPreferences instance;

    private final Context appContext;
    private final SharedPreferences prefs;
    /**
     * Null while nothing is pending. The first put creates it, and save sets it back to null.
     */
    private SharedPreferences.Editor editor;

    private AppPreferences(Context appContext) {
        this.appContext = appContext;
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * One instance per application.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext()
                : context;
        // Compares the contexts by identity. When a new application context arrives, getInstance
        // stops returning the old instance, along with any puts on it that were not yet saved.
        if (instance == null || instance.appContext != app) {
            instance = new AppPreferences(app);
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public synchronized void putString(String key, String value) {
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putString(key, value);
    }

    public synchronized void putInt(String key, int value) {
        if (editor == null) {
            editor = prefs.edit();
        }
        editor.putInt(key, value);
    }

    /**
     * Writes the buffered puts.
     */
    public synchronized void save(Context context) {
        // With nothing pending, save does nothing.
        if (editor != null) {
            // commit writes synchronously before returning. Clearing the editor afterwards makes
            // the next put start a fresh batch.
            editor.commit();
            editor = null;
        }
    }
}

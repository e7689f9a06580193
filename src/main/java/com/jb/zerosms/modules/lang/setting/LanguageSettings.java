package com.jb.zerosms.modules.lang.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The app's language store: the chosen language under pref_key_setting_zerosmslanguage in the
 * default preferences (e.g. "en", "fr", "zh_CN").
 */
public class LanguageSettings {

    public static final String KEY_LANGUAGE = "pref_key_setting_zerosmslanguage";

    private static LanguageSettings instance;

    private final Context appContext;
    private final SharedPreferences prefs;

    private LanguageSettings(Context appContext) {
        this.appContext = appContext;
        prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /**
     * One instance per application.
     */
    public static synchronized LanguageSettings getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext()
                : context;
        if (instance == null || instance.appContext != app) {
            instance = new LanguageSettings(app);
        }
        return instance;
    }

    public static LanguageSettings get(Context context) {
        return getInstance(context);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * The stored language; the phone's language while none is stored.
     */
    public String getLanguage() {
        return prefs.getString(KEY_LANGUAGE, Locale.getDefault().getLanguage());
    }
}

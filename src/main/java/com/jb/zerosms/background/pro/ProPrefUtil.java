package com.jb.zerosms.background.pro;

import android.content.Context;
import android.preference.PreferenceManager;

import com.jb.zerosms.util.AppInitializer;

/**
 * Marks of the statistics in the default preferences (e.g. "pref_key_mark").
 */
public class ProPrefUtil {

    /**
     * Stores the value under the key; null removes the key.
     */
    public static void put(String key, String value) {
        Context context = AppInitializer.getContext();
        if (context == null) {
            return;
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value)
                .commit();
    }
}

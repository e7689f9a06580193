/*
 * Each account's flag lives in the default shared preferences under KEY_PREFIX plus the account
 * name, so the setter and getter must be given the same name.
 */
package com.jb.zerosms;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stores, per contact account, whether its contacts are shown.
 */
public class AccountDisplayPrefs {

    private static final String KEY_PREFIX = "pref_key_show_account_";

    public static void setContactEnabled(Context context, String account, boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_PREFIX + account, enabled).commit();
    }

    public static boolean isContactEnabled(Context context, String account) {
        // Accounts never stored read true, so they count as shown.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PREFIX + account, true);
    }
}

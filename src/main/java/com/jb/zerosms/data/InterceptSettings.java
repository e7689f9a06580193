package com.jb.zerosms.data;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The call-blocking master switch (default preference interceptKey, on until turned off) and the
 * packages of companion apps.
 */
public class InterceptSettings {

    /**
     * Key of the blocking switch in the default preferences.
     */
    public static String interceptKey = "pref_key_contact_intercept";

    /**
     * The companion theme app's package.
     */
    public static String APP_PACKAGE = "com.jb.zerotheme";

    /**
     * The companion launcher's package.
     */
    public static String zeroLauncherPackage = "com.jb.zerolauncher";

    public static void setIntercept(Context context, boolean on) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(interceptKey, on)
                .commit();
    }

    public static void turnOff(Context context) {
        setIntercept(context, false);
    }
}

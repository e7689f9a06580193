package com.jb.zerocontacts.intercept.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The blocking settings' "strangers" switch (pref_key_contact_stranger), as the call-blocking
 * decision reads it. While the switch is on, showStranger is true and screen_only_contacts is
 * false: only contacts and white-listed numbers ring through.
 */
public class InterceptConfigManager {

    private static final String PREFS = "intercept_config";
    private static InterceptConfigManager sInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;

    private InterceptConfigManager(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized InterceptConfigManager getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new InterceptConfigManager(app);
        }
        return sInstance;
    }

    public void setScreen_only_contacts(boolean value) {
        mPrefs.edit().putBoolean("screen_only_contacts", value).apply();
    }

    public void setShowStranger(boolean value) {
        mPrefs.edit().putBoolean("show_stranger", value).apply();
    }

    /** True while calls from strangers (no contact, not white-listed) are blocked. */
    public boolean getShowStranger() {
        return mPrefs.getBoolean("show_stranger", false);
    }
}

package com.jb.zerocontacts.intercept.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;

/**
 * Special blocking rules by key (e.g. "anonymous_num" for calls without a number), with how a
 * call is matched against them. The rules persist across restarts.
 */
public class InterceptService {

    /** The rule matches every call of its kind. */
    public static final int MATCH_ALL = 0;

    private static final String PREFS = "intercept_rules";
    private static InterceptService sInstance;

    private final Context mContext;

    private InterceptService(Context context) {
        mContext = context;
    }

    public static synchronized InterceptService getInstance() {
        Context context = InterceptDBOpenHelper.getAppContext();
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new InterceptService(context);
        }
        return sInstance;
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Adds (intercept true) or lifts (false) the rule for number with the given match type. */
    public void addInterceptedNumber(String number, int matchType, boolean intercept) {
        if (intercept) {
            prefs().edit().putInt(number, matchType).commit();
        } else {
            removeInterceptedNumber(number);
        }
    }

    public void removeInterceptedNumber(String number) {
        prefs().edit().remove(number).commit();
    }

    /** Whether a rule blocks calls of this key. */
    public boolean isIntercepted(String number) {
        return prefs().contains(number);
    }
}

package com.jb.zerosms.contact;

import android.content.Context;
import android.provider.Settings;

/**
 * The id that identifies this device's user in feedback.
 */
public class UserIdUtil {

    /** The device's Android id, or "0" when it has none. */
    public static String getUserId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "0";
    }
}

// Stand-in for the commerce SDK's device helper (com.jiubang.commerce.utils.SystemUtils), which
// can't be had here: the device id the statistics client is started with.
package com.jiubang.commerce.utils;

import android.content.Context;
import android.provider.Settings;

public class SystemUtils {

    /** The device's ANDROID_ID, or a fixed id when it has none. */
    public static String getVirtualIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "0000000000000000";
    }
}

/*
 * Reads the Android id through the context kept by AppInitializer, and reads the IMEI and IMSI
 * through the telephony service of the given context. A missing value or a failed read becomes "".
 */
package com.jb.zerosms.modules.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.jb.zerosms.util.AppInitializer;

/**
 * Ids of the phone, sent with the call-blocking cloud requests. An id the app may not read is
 * "".
 */
public class DeviceInfo {

    public static String getAndroidId() {
        Context context = AppInitializer.getContext();
        // Until AppInitializer holds a context, there is nothing to read the id through.
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getImei(Context context) {
        // Catching Exception turns a refused permission (SecurityException) or a missing telephony
        // service (a NullPointerException on the null manager) into "".
        try {
            String id = getTelephony(context).getDeviceId();
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImsi(Context context) {
        try {
            String id = getTelephony(context).getSubscriberId();
            return id != null ? id : "";
        } catch (Exception e) {
            return "";
        }
    }

    private static TelephonyManager getTelephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}

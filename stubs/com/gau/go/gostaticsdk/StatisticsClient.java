// Stand-in for the maker's statistics SDK client (com.gau.go.gostaticsdk.StatisticsClient), which
// can't be had here. It sends nothing; init only keeps the id it was given.
package com.gau.go.gostaticsdk;

import android.content.Context;
import android.provider.Settings;

public class StatisticsClient {

    private static String clientId;

    public static synchronized void init(String packageName, String version, String imei, String authority) {
        clientId = imei;
    }

    /** The id given to init, else the device's ANDROID_ID. */
    public static synchronized String getClientId(Context context) {
        if (clientId != null) {
            return clientId;
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "0000000000000000";
    }
}

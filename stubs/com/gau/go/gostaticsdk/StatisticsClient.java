// Stand-in for the maker's statistics SDK client (com.gau.go.gostaticsdk.StatisticsClient), which
// can't be had here. It sends nothing; what the app hands it is kept in SENT for a test to read.
package com.gau.go.gostaticsdk;

import android.content.Context;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

public class StatisticsClient {

    /** What the app handed the SDK, e.g. "init:<package>:<version>:<imei>:<authority>". */
    public static final List<String> SENT = new ArrayList<String>();

    private static String clientId;

    public static synchronized void init(String packageName, String version, String imei, String authority) {
        SENT.add("init:" + packageName + ":" + version + ":" + imei + ":" + authority);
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

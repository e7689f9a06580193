// Stand-in for the maker's statistics SDK helper (com.gau.go.gostaticsdk.StatisticsHelper), which
// can't be had here.
package com.gau.go.gostaticsdk;

import android.content.Context;

public class StatisticsHelper {

    /** The SDK's client id, the part the ad SDK is started with. */
    public static String getSdkInfo(Context context) {
        return StatisticsClient.getClientId(context);
    }
}

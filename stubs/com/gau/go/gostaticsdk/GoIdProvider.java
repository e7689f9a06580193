// Stand-in for the maker's statistics SDK user id (com.gau.go.gostaticsdk.GoIdProvider), which
// can't be had here.
package com.gau.go.gostaticsdk;

import android.content.Context;

public class GoIdProvider {

    /** The statistics client id. */
    public static String getGoId(Context context) {
        return StatisticsClient.getClientId(context);
    }
}

package com.jb.zerocontacts.ad;

import android.content.Context;

import com.jb.zerocontacts.ads.AdSdkScheduler;

/**
 * Starts the ad side once the ad SDK is initialised.
 */
public class AdManager {

    public static void start(Context context) {
        AdSdkScheduler.scheduleAdRequest(context);
    }
}

package com.jb.zerocontacts.calllog;

import com.jb.zerosms.util.AdLoader;

/**
 * The ad SDK is initialised: the recent-calls native ad is requested on the ad loader.
 */
class SdkReadyRunnable implements Runnable {
    final SdkInitHandler handler;

    SdkReadyRunnable(SdkInitHandler handler) {
        this.handler = handler;
    }

    public void run() {
        AdLoader.getInstance().submit(new LoadNativeAdTask(handler.fragment), 1);
    }
}

package com.jb.zerosms.ui.zerocontact;

/**
 * Requests the contacts tab's native ad once the ad SDK is initialised.
 */
class AdLoadRunnable implements Runnable {

    final SdkInitHandler handler;

    AdLoadRunnable(SdkInitHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.fragment.shouldShowAd()) {
            handler.fragment.loadAd(1398, handler.fragment.getNativeAdListener(), "");
        }
    }
}

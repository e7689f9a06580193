package com.jb.zerosms.ui.zerocontact;

/**
 * Requests the favourites tab's native ad once the ad SDK is initialised.
 */
class NativeAdLoadTask implements Runnable {

    final FrequentContactsFragment fragment;

    NativeAdLoadTask(FrequentContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isRecipientAdAllowed()) {
            fragment.loadAd(1398, fragment.getNativeAdListener(), "");
        }
    }
}

package com.jb.zerocontacts.main;

/**
 * Runs after the ad SDK started: loads the exit ad when it may be shown today.
 */
class LoadExitAdRunnable implements Runnable {
    /**
     * Module of the exit ad; 1398 is the recent-calls native ad.
     */
    static final int EXIT_AD_MODULE = 1404;

    final MainActivityHandler handler;

    LoadExitAdRunnable(MainActivityHandler handler) {
        this.handler = handler;
    }

    public void run() {
        MainActivity activity = handler.activity;
        if (activity.shouldShowExitAd()) {
            activity.loadAdvert(EXIT_AD_MODULE, activity.adLoadListener, "");
        }
    }
}

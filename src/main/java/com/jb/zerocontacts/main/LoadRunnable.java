package com.jb.zerocontacts.main;

/**
 * Repaints the main screen on the UI thread after the theme changed.
 */
class LoadRunnable implements Runnable {
    final MainActivity activity;

    LoadRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.onThemeApplied();
    }
}

package com.jb.zerocontacts.main;

/**
 * Asks the recent-calls tab to reload the call log (message 1108).
 */
class RefreshCallsTask implements Runnable {
    final MainActivity activity;

    RefreshCallsTask(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (MainActivity.sHandler != null) {
            MainActivity.sHandler.sendEmptyMessage(1108);
        }
    }
}

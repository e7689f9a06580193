package com.jb.zerocontacts.main;

import com.jb.zerocontacts.interfaces.data.PhoneReceiver;

/**
 * Marks the new missed calls as read, then asks the recent-calls tab to reload the call log
 * (message 1108).
 */
class RefreshCallsTask implements Runnable {
    final MainActivity activity;

    RefreshCallsTask(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        PhoneReceiver.resetMissedCallIsRead(activity);
        if (MainActivity.sHandler != null) {
            MainActivity.sHandler.sendEmptyMessage(1108);
        }
    }
}

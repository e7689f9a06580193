package com.jb.zerocontacts.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On the read-contacts broadcast, runs one contact sync on its own thread unless one is running.
 */
public class GOPimBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static because the system makes a new receiver for each broadcast.
     */
    static volatile boolean syncing = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (syncing) {
            return;
        }
        syncing = true;
        final SyncRunnable sync = new SyncRunnable(this);
        new Thread(new Runnable() {
            public void run() {
                try {
                    sync.run();
                } finally {
                    syncing = false;
                }
            }
        }, "GOPimSync").start();
    }
}

/*
 * Background task that marks the receiver as syncing, empties the shared contact data and passes
 * the reloaded contact list to the broadcast syncer. The syncing flag is set first and is not
 * cleared here.
 */
package com.jb.zerocontacts.receiver;

import com.jb.zerocontacts.main.ContactDataManager;
import com.jb.zerocontacts.sync.broadcast.BroadcastSyncer;

class SyncRunnable implements Runnable {
    final GOPimBroadcastReceiver receiver;

    SyncRunnable(GOPimBroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        receiver.syncing = true;
        ContactDataManager.getInstance().clearData();
        BroadcastSyncer.getInstance().sync(ContactDataManager.getInstance().getContacts());
    }
}

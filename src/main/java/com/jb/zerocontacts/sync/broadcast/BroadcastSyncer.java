package com.jb.zerocontacts.sync.broadcast;

import android.content.Intent;

import com.jb.zerosms.MmsApp;

import java.util.List;

/**
 * Announces a finished contact sync to the app with a broadcast carrying the contact count.
 */
public class BroadcastSyncer {

    public static final String ACTION_CONTACTS_SYNCED = "com.jb.zerodialer.ACTION_CONTACTS_SYNCED";

    private static final BroadcastSyncer INSTANCE = new BroadcastSyncer();

    public static BroadcastSyncer getInstance() {
        return INSTANCE;
    }

    public void sync(List contacts) {
        Intent intent = new Intent(ACTION_CONTACTS_SYNCED);
        intent.setPackage(MmsApp.getApplication().getPackageName());
        intent.putExtra("count", contacts == null ? 0 : contacts.size());
        MmsApp.getApplication().sendBroadcast(intent);
    }
}

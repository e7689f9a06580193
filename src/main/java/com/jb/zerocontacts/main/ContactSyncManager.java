package com.jb.zerocontacts.main;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.jb.zerocontacts.thread.DialSearchThread;

/**
 * Keeps the dial pad's search thread and tells it when contacts or the call log change.
 */
public class ContactSyncManager {
    private static ContactSyncManager instance;

    private DialSearchThread thread;

    private ContactSyncManager() {
    }

    public static synchronized ContactSyncManager getInstance() {
        if (instance == null) {
            instance = new ContactSyncManager();
        }
        return instance;
    }

    /**
     * Watches contacts and the call log, so the next search reads them again.
     */
    public void register(Context context) {
        ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                getThread().markDirty();
            }
        };
        context.getContentResolver().registerContentObserver(
                ContactsContract.AUTHORITY_URI, true, observer);
        context.getContentResolver().registerContentObserver(
                CallLog.Calls.CONTENT_URI, true, observer);
    }

    /**
     * Starts the search thread.
     */
    public void startSync() {
        getThread();
    }

    /**
     * The search thread, started on first use.
     */
    public synchronized DialSearchThread getThread() {
        if (thread == null) {
            thread = new DialSearchThread();
            thread.start();
        }
        return thread;
    }
}

package com.jb.zerosms.ui.zerocontact;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler of the contacts tab: hands each message to the fragment's handleMsg. It
 * holds the fragment weakly, so a queued message doesn't keep a closed tab.
 */
class ContactListHandler extends Handler {

    private final WeakReference<ZeroContactListFragment> owner;

    ContactListHandler(ZeroContactListFragment fragment) {
        super(Looper.getMainLooper());
        owner = new WeakReference<ZeroContactListFragment>(fragment);
    }

    @Override
    public void handleMessage(Message msg) {
        ZeroContactListFragment fragment = owner.get();
        if (fragment != null) {
            fragment.handleMsg(msg);
        }
    }
}

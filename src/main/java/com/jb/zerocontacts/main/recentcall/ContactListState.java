/*
 * Connects the contacts tab to MainActivity. Entering the tab installs the fragment as the current
 * one, and resume and message calls reach it only after the first entry.
 */
package com.jb.zerocontacts.main.recentcall;

import android.content.Intent;
import android.os.Message;

import com.jb.zerocontacts.main.MainActivity;
import com.jb.zerosms.ui.zerocontact.ZeroContactListFragment;

/**
 * Contacts tab state. One ZeroContactListFragment is created lazily and reused; messages (10
 * leaves batch mode) go to its handleMsg.
 */
public class ContactListState extends ActivityState {

    /**
     * Kept across leave and enter, so the same fragment object returns on each tab switch.
     */
    private ZeroContactListFragment contactFragment;

    public ContactListState(MainActivity activity) {
        super(activity);
    }

    @Override
    public void handleIntent(Intent intent) {
        // The base hook does nothing and the intent is not read, so entering behaves the same with
        // or without an intent.
        super.handleIntent(intent);
        if (contactFragment == null) {
            contactFragment = new ZeroContactListFragment();
        }
        activity.setCurFragment(contactFragment, MainActivity.CONTACTS_TAB);
    }

    @Override
    public void refreshOnResume() {
        // Before the first entry there is no fragment, so resumes and messages are dropped.
        if (contactFragment != null) {
            contactFragment.onResumeSync();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (contactFragment != null) {
            contactFragment.handleMsg(msg);
        }
    }

}

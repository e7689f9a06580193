/*
 * Keeps the fragment's mMenuOpened flag in step with the swipe menu of the frequent contacts list,
 * and turns the call and write menu buttons into a phone call or a message to the row's number.
 * Both actions read the row from the fragment's mContacts and log a gesture event through
 * EventTracker before acting.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;

import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerocontacts.dialer.ContactListUtils;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeListener;

/**
 * Handles swipe-menu events on the frequent contacts list. mMenuOpened records whether a swipe
 * menu is currently open.
 */
class FrequentContactsSwipeListener implements SwipeListener {

    final FrequentContactsFragment fragment;

    FrequentContactsSwipeListener(FrequentContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuClosed(int reason) {
        if (fragment.mMenuOpened) {
            fragment.mMenuOpened = false;
        }
    }

    @Override
    public void onMenuOpened(int reason) {
        // Vibrates only on the change from closed to open, so repeated open callbacks do not
        // vibrate again.
        if (!fragment.mMenuOpened) {
            fragment.mMenuOpened = true;
            ContactListUtils.vibrate(fragment.mContext, 30);
        }
    }

    @Override
    public void onCallClicked(int position) {
        ContactDataItem dataItem = (ContactDataItem) fragment.mContacts.get(position);
        EventTracker.logEvent("a_gesture_call");
        // A null row or an empty number just closes the menu; both branches end by closing it.
        if (dataItem == null || dataItem.getNumber().length() <= 0) {
            fragment.mListView.smoothCloseMenu();
        } else {
            ContactActions.getInstance().call(fragment.mMainActivity, dataItem.getNumber());
            fragment.mListView.smoothCloseMenu();
        }
    }

    @Override
    public void onWriteClicked(int position) {
        // Positions at or past the end of mContacts are ignored, with no event logged.
        if (position < fragment.mContacts.size()) {
            ContactDataItem dataItem = (ContactDataItem) fragment.mContacts.get(position);
            EventTracker.logEvent("a_gesture_write");
            if (dataItem == null || dataItem.getNumber().length() <= 0) {
                fragment.mListView.smoothCloseMenu();
            } else {
                // Here mContext is cast to Activity, while the call path passes mMainActivity.
                ContactActions.getInstance().sendMessage((Activity) fragment.mContext, dataItem.getNumber(), null);
            }
        }
    }

    @Override
    public void onMenuStateReset(int position) {
        // Clears the flag unconditionally, without the check that onMenuClosed makes.
        fragment.mMenuOpened = false;
    }
}

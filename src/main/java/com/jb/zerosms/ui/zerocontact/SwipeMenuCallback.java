/*
 * Handles swipe-menu events on the contacts tab's list. A call or write tap looks up the adapter
 * item; for a contact with a non-empty number it logs a gesture event and starts the call or
 * message from the fragment's main activity. The opened flag lets the vibration fire once per
 * swipe; it is cleared when the row closes or the list resets it.
 */
package com.jb.zerosms.ui.zerocontact;

import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerocontacts.dialer.ContactListUtils;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeListener;

/**
 * Swipes on the contacts tab: right calls the contact, left writes to it, with a short vibration
 * when a row is swiped far enough.
 */
class SwipeMenuCallback implements SwipeListener {

    final ZeroContactListFragment fragment;
    private boolean opened;

    SwipeMenuCallback(ZeroContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuOpened(int position) {
        // Repeated opens vibrate only once, until onMenuClosed or onMenuStateReset clears the
        // flag.
        if (!opened) {
            opened = true;
            ContactListUtils.vibrate(fragment.context, 30);
        }
    }

    @Override
    public void onMenuClosed(int position) {
        opened = false;
    }

    @Override
    public void onCallClicked(int position) {
        ContactDataItem item = contactAt(position);
        if (item != null && item.getNumber().length() > 0) {
            EventTracker.track("c_gesture_call");
            ContactActions.getInstance().call(fragment.mainActivity, item.getNumber());
        }
        // Runs after every tap, so the row closes even when the item is not a contact or has no
        // number.
        fragment.listView.smoothCloseMenu();
    }

    @Override
    public void onWriteClicked(int position) {
        ContactDataItem item = contactAt(position);
        if (item != null && item.getNumber().length() > 0) {
            EventTracker.track("c_gesture_write");
            ContactActions.getInstance().sendMessage(fragment.mainActivity, item.getNumber(), null);
        }
        fragment.listView.smoothCloseMenu();
    }

    @Override
    public void onMenuStateReset(int position) {
        opened = false;
    }

    private ContactDataItem contactAt(int position) {
        Object item = fragment.adapter.getItem(position);
        return item instanceof ContactDataItem ? (ContactDataItem) item : null;
    }
}

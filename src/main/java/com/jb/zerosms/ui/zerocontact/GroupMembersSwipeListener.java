/*
 * Turns swipe-menu events on the group members list into phone actions. A tapped call or write
 * entry looks up the adapter item at that position and, when it is a contact with a non-empty
 * number, hands the number to ContactActions. The open row is closed after each tap, whether or
 * not anything was started.
 */
package com.jb.zerosms.ui.zerocontact;

import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerocontacts.dialer.ContactListUtils;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeListener;

/**
 * Swipes on the group members list: right calls the member, left writes to it.
 */
class GroupMembersSwipeListener implements SwipeListener {

    final ZeroGroupMembers activity;

    GroupMembersSwipeListener(ZeroGroupMembers activity) {
        this.activity = activity;
    }

    @Override
    public void onMenuOpened(int position) {
        // Vibrates on every call, with no flag that limits it to one vibration per swipe.
        ContactListUtils.vibrate(activity, 30);
    }

    @Override
    public void onMenuClosed(int position) {
    }

    @Override
    public void onCallClicked(int position) {
        ContactDataItem contact = contactAt(position);
        if (contact != null && contact.getNumber().length() > 0) {
            ContactActions.getInstance().call(activity, contact.getNumber());
        }
        activity.listView.smoothCloseMenu();
    }

    @Override
    public void onWriteClicked(int position) {
        ContactDataItem contact = contactAt(position);
        if (contact != null && contact.getNumber().length() > 0) {
            ContactActions.getInstance().sendMessage(activity, contact.getNumber(), null);
        }
        activity.listView.smoothCloseMenu();
    }

    @Override
    public void onMenuStateReset(int position) {
    }

    /**
     * Null for any position whose adapter item is not a ContactDataItem, so such rows start
     * nothing.
     */
    private ContactDataItem contactAt(int position) {
        Object item = activity.adapter.getItem(position);
        return item instanceof ContactDataItem ? (ContactDataItem) item : null;
    }
}

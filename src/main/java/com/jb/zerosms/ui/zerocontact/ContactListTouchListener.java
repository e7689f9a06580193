package com.jb.zerosms.ui.zerocontact;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the idle search box of the contacts tab opens the editable one.
 */
class ContactListTouchListener implements View.OnTouchListener {

    final ZeroContactListFragment fragment;

    ContactListTouchListener(ZeroContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            fragment.setSearchBoxState(true);
            return true;
        }
        return false;
    }
}

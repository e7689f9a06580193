/*
 * Runs the action for a tapped row of SaveContactAdapter on MainData.currentNumber. Position 0
 * opens a message, 1 opens a new-contact screen, and any other position opens an add-to-contact
 * screen; each logs its own event. Before any of this, the fragment's onDialDelNumLongClick runs,
 * if there is a fragment.
 */
package com.jb.zerocontacts.calllog;

import android.app.Activity;
import android.view.View;

import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerocontacts.main.data.MainData;
import com.jb.zerosms.background.pro.EventTracker;

class SaveContactClickListener implements View.OnClickListener {

    final SaveContactAdapter adapter;
    final int position;

    SaveContactClickListener(SaveContactAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.fragment != null) {
            adapter.fragment.onDialDelNumLongClick();
        }

        if (position == 0) {
            // The adapter's context is cast to Activity here, so the adapter must be built with an
            // activity context.
            ContactActions.getInstance().sendMessage((Activity) adapter.context, MainData.currentNumber, null);
            EventTracker.logEvent("t9_send");
        } else if (position == 1) {
            // An exception from startActivity, such as no app handling the intent, is printed and
            // swallowed. The event is still logged afterwards.
            try {
                adapter.context.startActivity(ContactActions.createNewContactIntent(MainData.currentNumber));
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventTracker.logEvent("t9_new");
        } else {
            try {
                adapter.context.startActivity(ContactActions.createAddToContactIntent(MainData.currentNumber));
            } catch (Exception e) {
                e.printStackTrace();
            }
            EventTracker.logEvent("t9_add");
        }
    }
}

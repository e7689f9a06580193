/*
 * Touch handler on the select screen that returns false for every event, so the touched view still
 * receives and handles each touch normally.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.MotionEvent;
import android.view.View;

class ZeroSelectTouchListener implements View.OnTouchListener {

    final ZeroSelectContactsActivity activity;

    ZeroSelectTouchListener(ZeroSelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
        }
        return false;
    }

}

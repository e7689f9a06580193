package com.jb.zerocontacts.interfaces.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Drags the float window: the grab point stays under the finger. The window's gravity is
 * BOTTOM, so y is counted up from the screen's bottom edge.
 */
class TouchListener implements View.OnTouchListener {

    final PhoneFloatService service;

    TouchListener(PhoneFloatService service) {
        this.service = service;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                service.offsetX = event.getX();
                service.offsetY = v.getHeight() - event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                service.rawX = event.getRawX();
                service.rawY = service.screenHeight - event.getRawY();
                service.updateLayoutPosition();
                return true;
            default:
                return false;
        }
    }
}

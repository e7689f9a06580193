package com.jb.zerosms.ui.customcontrols;

import android.view.MotionEvent;

/**
 * Told of each touch on a JellyBeanSpanFixCustomizedTextView.
 */
public interface TouchEventListener {

    void onTouch(MotionEvent event);
}

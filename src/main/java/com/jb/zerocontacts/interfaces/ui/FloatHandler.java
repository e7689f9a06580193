package com.jb.zerocontacts.interfaces.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * The float window's main-thread handler; it runs the view updates posted to it.
 */
class FloatHandler extends Handler {

    final PhoneFloatService service;

    FloatHandler(PhoneFloatService service) {
        super(Looper.getMainLooper());
        this.service = service;
    }
}

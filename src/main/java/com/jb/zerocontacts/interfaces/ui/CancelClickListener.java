package com.jb.zerocontacts.interfaces.ui;

import android.view.View;

/**
 * The float window's close button: closes the window and its service.
 */
class CancelClickListener implements View.OnClickListener {

    final PhoneFloatService service;

    CancelClickListener(PhoneFloatService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.stopSelf();
    }
}

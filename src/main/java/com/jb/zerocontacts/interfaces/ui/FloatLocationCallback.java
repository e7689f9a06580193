/*
 * Receives an asynchronous location lookup result and posts it to the service's handler as a task
 * that shows it in the overlay.
 */
package com.jb.zerocontacts.interfaces.ui;

import com.jb.zerocontacts.location.LocationCallback;
import com.jb.zerocontacts.location.LocationInfo;

class FloatLocationCallback implements LocationCallback {

    final PhoneFloatService service;

    FloatLocationCallback(PhoneFloatService service) {
        this.service = service;
    }

    @Override
    public void onLocationResult(String number, LocationInfo info) {
        // A null result is dropped, so the location label keeps its current state.
        if (info != null) {
            service.handler.post(new LocationUpdateTask(this, info));
        }
    }
}

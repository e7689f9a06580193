/*
 * Runnable built by the location callback that, once the service's handler runs it, makes the
 * overlay's location label visible and fills it with the location text.
 */
package com.jb.zerocontacts.interfaces.ui;

import android.view.View;

import com.jb.zerocontacts.location.LocationInfo;
import com.jb.zerosms.util.Loger;

class LocationUpdateTask implements Runnable {

    final FloatLocationCallback callback;
    final LocationInfo info;

    LocationUpdateTask(FloatLocationCallback callback, LocationInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        // The log call runs only when debug logging is on.
        if (Loger.isD()) {
            Loger.e("PhoneFloatService===>", "location");
        }
        callback.service.locationText.setVisibility(View.VISIBLE);
        callback.service.locationText.setText(info.location);
    }
}

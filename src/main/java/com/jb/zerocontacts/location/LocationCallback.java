package com.jb.zerocontacts.location;

/**
 * Receives a place looked up in the background.
 */
public interface LocationCallback {
    void onLocationResult(String number, LocationInfo info);
}

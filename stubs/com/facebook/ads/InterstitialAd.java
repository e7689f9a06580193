// Stand-in for the Audience Network SDK's full-screen ad (com.facebook.ads.InterstitialAd), which
// can't be had here. A test builds a loaded one and hands it to the ad SDK stand-in.
package com.facebook.ads;

public class InterstitialAd {

    private boolean loaded = true;

    public boolean isAdLoaded() {
        return loaded;
    }

    /** Shows the ad once; afterwards it is no longer loaded. */
    public void show() {
        if (!loaded) {
            throw new IllegalStateException("ad not loaded");
        }
        loaded = false;
    }
}

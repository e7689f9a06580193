// Stand-in for the AdMob native ad base (com.google.android.gms.ads.formats.NativeAd, old formats
// API), which can't be had here. Ads are built by tests only and handed to the ad SDK stand-in.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    /** An ad image. */
    public static class Image {
        private final Drawable drawable;

        public Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    private final CharSequence headline;
    private final CharSequence body;
    private final CharSequence callToAction;
    private Runnable clickListener;

    NativeAd(CharSequence headline, CharSequence body, CharSequence callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return body;
    }

    public CharSequence getCallToAction() {
        return callToAction;
    }

    /** Stand-in glue: the ad SDK stand-in hands the app's click callback here. */
    public void setClickListener(Runnable listener) {
        clickListener = listener;
    }

    void click() {
        if (clickListener != null) {
            clickListener.run();
        }
    }
}

// Stand-in for AdMob's content ad layout (com.google.android.gms.ads.formats.NativeContentAdView),
// which can't be had here.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * setNativeAd makes taps on the headline, body, call-to-action and logo views already set count as
 * ad clicks.
 */
public class NativeContentAdView extends NativeAdView {

    private View logoView;

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogoView(View view) {
        logoView = view;
    }

    public View getLogoView() {
        return logoView;
    }

    public void setNativeAd(NativeContentAd ad) {
        bind(ad, getHeadlineView(), getBodyView(), getCallToActionView(), logoView);
    }
}

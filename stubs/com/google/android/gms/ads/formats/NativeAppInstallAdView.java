// Stand-in for AdMob's app-install ad layout (com.google.android.gms.ads.formats.NativeAppInstallAdView),
// which can't be had here.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * setNativeAd makes taps on the headline, body, call-to-action and icon views already set count as
 * ad clicks.
 */
public class NativeAppInstallAdView extends NativeAdView {

    private View iconView;

    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    public void setNativeAd(NativeAppInstallAd ad) {
        bind(ad, getHeadlineView(), getBodyView(), getCallToActionView(), iconView);
    }
}

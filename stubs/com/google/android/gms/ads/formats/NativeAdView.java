// Stand-in for AdMob's native ad layout root (com.google.android.gms.ads.formats.NativeAdView),
// which can't be had here: it holds the asset views and, once an ad is set, taps on them count as
// clicks on that ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

    private View headlineView;
    private View bodyView;
    private View callToActionView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    void bind(final NativeAd ad, View... assets) {
        for (View view : assets) {
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.click();
                    }
                });
            }
        }
    }
}

// Stand-in for AdMob's app-install native ad (com.google.android.gms.ads.formats.NativeAppInstallAd),
// which can't be had here. A test builds one and hands it to the ad SDK stand-in.
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {

    private final Image icon;

    public NativeAppInstallAd(CharSequence headline, CharSequence body, CharSequence callToAction,
            Image icon) {
        super(headline, body, callToAction);
        this.icon = icon;
    }

    public Image getIcon() {
        return icon;
    }
}

// Stand-in for AdMob's content native ad (com.google.android.gms.ads.formats.NativeContentAd),
// which can't be had here. A test builds one and hands it to the ad SDK stand-in.
package com.google.android.gms.ads.formats;

import java.util.List;

public class NativeContentAd extends NativeAd {

    private final Image logo;
    private final List<Image> images;

    public NativeContentAd(CharSequence headline, CharSequence body, CharSequence callToAction,
            Image logo, List<Image> images) {
        super(headline, body, callToAction);
        this.logo = logo;
        this.images = images;
    }

    public Image getLogo() {
        return logo;
    }

    public List<Image> getImages() {
        return images;
    }
}

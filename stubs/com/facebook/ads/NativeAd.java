// Stand-in for the Audience Network SDK's native ad (com.facebook.ads.NativeAd), which can't be had
// here. It serves nothing by itself: a test builds one with the texts and image URLs it wants and
// hands it to the ad SDK stand-in (com.jiubang.commerce.ad.AdSdkApi.offerAd).
package com.facebook.ads;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd {

    /** An ad image, known by its URL. */
    public static class Image {
        private final String url;

        public Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }

    private final String title;
    private final String body;
    private final String callToAction;
    private final Image icon;
    private final Image cover;
    private boolean loaded = true;
    private Runnable clickListener;
    private final List<View> registered = new ArrayList<View>();

    /** A loaded ad with these texts and image URLs. */
    public NativeAd(String title, String body, String callToAction, String iconUrl, String coverUrl) {
        this.title = title;
        this.body = body;
        this.callToAction = callToAction;
        this.icon = new Image(iconUrl);
        this.cover = new Image(coverUrl);
    }

    /** Stand-in glue: the ad SDK stand-in hands the app's click callback here. */
    public void setClickListener(Runnable listener) {
        clickListener = listener;
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdBody() {
        return body;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public Image getAdIcon() {
        return icon;
    }

    public Image getAdCoverImage() {
        return cover;
    }

    public void registerViewForInteraction(View view) {
        List<View> views = new ArrayList<View>();
        views.add(view);
        registerViewForInteraction(view, views);
    }

    /** A tap on any of the views counts as a click on the ad. */
    public void registerViewForInteraction(View view, List<View> clickable) {
        unregisterView();
        for (View v : clickable) {
            registered.add(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.run();
                    }
                }
            });
        }
    }

    public void unregisterView() {
        for (View v : registered) {
            v.setOnClickListener(null);
        }
        registered.clear();
    }

    public void destroy() {
        unregisterView();
        loaded = false;
    }
}

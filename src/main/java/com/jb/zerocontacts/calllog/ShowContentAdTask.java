/*
 * UI-thread task for AdMob content ads. The show is reported first, using the stored module and
 * wrapper. A content-ad header layout then replaces whatever the header held, and the stored
 * content ad is bound into it.
 */
package com.jb.zerocontacts.calllog;

import com.jb.godialer.R;
import com.jb.zerocontacts.ads.AdViewBinder;
import com.jb.zerosms.util.Loger;
import com.jiubang.commerce.ad.AdSdkApi;

class ShowContentAdTask implements Runnable {
    final NativeAdLoadListener listener;
    ShowContentAdTask(NativeAdLoadListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            if (Loger.isD()) {
                Loger.i("RecentCallsFragment", "NativeContentAd ---------------------加载admob NativeContentAd广告成功");
            }
            AdSdkApi.sdkAdShowStatistic(listener.fragment.mainActivity,
                    listener.fragment.adModuleInfo, listener.fragment.adSourceWrapper, null);
            listener.fragment.adContainer = AdViewBinder.inflateAdView(listener.fragment.mainActivity,
                    R.layout.conversation_list_admob_content_ad_headview);
            // Removing the old children first keeps at most one ad view in the header when several
            // loads complete.
            listener.fragment.headerView.removeAllViews();
            listener.fragment.headerView.addView(listener.fragment.adContainer);

            // The bind result decides visibility, so a failed bind hides the just-inserted view
            // instead of showing an empty one.
            if (AdViewBinder.bindAdMobContentAd(listener.fragment.adContainer, listener.fragment.admobContentAd)) {
                RecentCallsFragment.setAdVisibility(listener.fragment, true);
            } else {
                RecentCallsFragment.setAdVisibility(listener.fragment, false);
            }
        } catch (Throwable e) {
            // Do nothing
        }
    }
}

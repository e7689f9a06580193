/*
 * Shows a Facebook native ad in the recent-calls header. It reports the show through the ad SDK
 * using the application object, reuses the custom-ad layout and binds the stored Facebook ad. It
 * then shows or hides the header according to the bind result.
 */
package com.jb.zerocontacts.calllog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jb.godialer.R;
import com.jb.zerocontacts.ads.AdViewBinder;
import com.jb.zerosms.MmsApp;
import com.jiubang.commerce.ad.AdSdkApi;

class ShowNativeAdTask implements Runnable {
    final NativeAdLoadListener listener;
    ShowNativeAdTask(NativeAdLoadListener listener){
        this.listener = listener;
    }

    @Override
    public void run() {
        AdSdkApi.sdkAdShowStatistic(MmsApp.getMmsApp(),
                listener.fragment.adModuleInfo, listener.fragment.adSourceWrapper, "");
        listener.fragment.adContainer = AdViewBinder.inflateAdView(listener.fragment.mainActivity,
                R.layout.conversation_list_getjar_custom_ad_headview);
        listener.fragment.headerView.removeAllViews();
        listener.fragment.headerView.addView(listener.fragment.adContainer);
        if (AdViewBinder.bindFacebookAd(listener.fragment.adContainer, listener.fragment.fbNativeAd)) {
            // Facebook shows share the num_call_ad counter and the adShown flag with custom ads.
            // So a Facebook show followed by a custom show in the same fragment adds only one.
            if (!listener.fragment.adShown) {
                SharedPreferences prefs = PreferenceManager
                        .getDefaultSharedPreferences(MmsApp.getMmsApp());

                int counter = prefs.getInt("num_call_ad", 0);
                prefs.edit().putInt("num_call_ad", counter + 1).commit();

                listener.fragment.adShown = true;
            }
            RecentCallsFragment.setAdVisibility(listener.fragment, true);
        } else {
            RecentCallsFragment.setAdVisibility(listener.fragment, false);
        }
    }
}

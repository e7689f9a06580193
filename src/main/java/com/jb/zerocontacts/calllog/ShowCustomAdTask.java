/*
 * Renders a commercial ad on the UI thread. It inflates the custom header and fills it with the
 * stored ad's icon, name and message. On success it counts the impression, shows the header and
 * attaches the click handler that reports and hides the ad. Unlike the SDK tasks, it sends no show
 * statistic here.
 */
package com.jb.zerocontacts.calllog;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jb.godialer.R;
import com.jb.zerocontacts.ads.AdViewBinder;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.util.Loger;

class ShowCustomAdTask implements Runnable {
    final NativeAdLoadListener listener;

    ShowCustomAdTask(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            listener.fragment.adContainer = AdViewBinder.inflateAdView(listener.fragment.mainActivity,
                    R.layout.conversation_list_getjar_custom_ad_headview);
            listener.fragment.headerView.removeAllViews();
            listener.fragment.headerView.addView(listener.fragment.adContainer);
            if (AdViewBinder.bindCommerAd(listener.fragment.adContainer,
                    listener.fragment.customAdInfo.getIcon(),
                    listener.fragment.customAdInfo.getName(),
                    listener.fragment.customAdInfo.getRemdMsg(),
                    listener.fragment.customAdInfo)) {
                // The num_call_ad preference is raised only while the fragment's adShown flag is
                // false. For example, a stored 4 becomes 5, and later shows in the same fragment
                // leave it at 5.
                if (!listener.fragment.adShown) {
                    SharedPreferences prefs = PreferenceManager
                            .getDefaultSharedPreferences(MmsApp.getMmsApp());

                    int counter = prefs.getInt("num_call_ad", 0);
                    prefs.edit().putInt("num_call_ad", counter + 1).commit();

                    listener.fragment.adShown = true;
                }
                RecentCallsFragment.setAdVisibility(listener.fragment, true);
                // The click listener is attached only after a successful bind, so a failed ad
                // never becomes clickable.
                listener.fragment.adContainer.setOnClickListener(new CustomAdClickListener(this));

            } else {
                RecentCallsFragment.setAdVisibility(listener.fragment, false);
            }
            if (Loger.isD()) {
                Loger.i("RecentCallsFragment", "会话列表广告位商业化广告包名=" + listener.fragment.customAdInfo.getPackageName());
            }
        } catch (Throwable e) {
            // Do nothing
        }
    }
}

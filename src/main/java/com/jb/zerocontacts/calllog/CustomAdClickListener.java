/*
 * Click handler for the commercial ad header. On a tap it hides the ad, reports the click through
 * the ad SDK, then drops the fragment's stored ad so that entry is not reused.
 */
package com.jb.zerocontacts.calllog;

import android.view.View;

import com.jb.zerosms.util.Loger;
import com.jiubang.commerce.ad.AdSdkApi;

class CustomAdClickListener implements View.OnClickListener{
    final ShowCustomAdTask task;

    CustomAdClickListener(ShowCustomAdTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View view) {
        try {
            RecentCallsFragment.setAdVisibility(task.listener.fragment, false);
            // The inner catch stops a failing SDK click call from skipping the reset below. The
            // outer catch still clears the ad if hiding or field access throws.
            try {
                AdSdkApi.clickAdvertWithToast(task.listener.fragment.mainActivity,
                        task.listener.fragment.customAdInfo, "", null, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            task.listener.fragment.customAdInfo = null;
        } catch (Exception e) {
            task.listener.fragment.customAdInfo = null;
            if (Loger.isD()) {
                Loger.e("RecentCallsFragment", "updateAd() -- exception occured, while clicking the native ad view ", e);
            }
        }
    }
}

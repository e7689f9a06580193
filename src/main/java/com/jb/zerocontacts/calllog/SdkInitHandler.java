/*
 * Starts the ad SDK from a message whose object is a colon-joined string. With exactly three
 * parts, it turns SDK logging on, initialises the SDK with those values and posts a
 * SdkReadyRunnable through the fragment's handler. Any other part count leaves the message
 * ignored.
 */
package com.jb.zerocontacts.calllog;

import android.os.Handler;
import android.os.Message;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.util.Loger;
import com.jiubang.commerce.ad.AdSdkApi;

class SdkInitHandler extends Handler {
    final RecentCallsFragment fragment;

    SdkInitHandler(RecentCallsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // message carries three ':'-separated SDK init parameters
        String[] parts = ((String) msg.obj).split(":");
        if (parts != null && parts.length == 3) {
            if (Loger.isD()) {
                Loger.w("AdInit", parts[0] + "+" + parts[1] + "+" + parts[2]);
            }
            AdSdkApi.setEnableLog(true);
            AdSdkApi.initSDK(MmsApp.getApplication(), MmsApp.getApplication().getPackageName(), parts[0], "34", parts[1], parts[2], "25", "1");

            if (fragment.handler != null) {
                fragment.handler.post(new SdkReadyRunnable(this));
            }
        }
    }
}

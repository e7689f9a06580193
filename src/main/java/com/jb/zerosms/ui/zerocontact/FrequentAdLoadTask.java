/*
 * Checks the fragment's ad permission, then builds one colon-joined string from the statistics SDK
 * info, the device key and the app info, and posts it to the fragment's handler.
 */
package com.jb.zerosms.ui.zerocontact;

import android.os.Message;

import com.gau.go.gostaticsdk.StatisticsHelper;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.info.AppInfo;
import com.jb.zerosms.util.ClipboardUtil;

/**
 * Hands the ad SDK's ids ("sdk:device:app") to the favourites tab's handler when an ad may be
 * shown today.
 */
class FrequentAdLoadTask implements Runnable {

    final FrequentContactsFragment fragment;

    FrequentAdLoadTask(FrequentContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isRecipientAdAllowed()) {
            String ida = ClipboardUtil.getDeviceKey(MmsApp.getApplication());
            // Nothing is sent when the device key is null or empty, so the handler never gets a
            // string with an empty middle part.
            if (ida != null && !"".equals(ida)) {
                // Message.obtain takes a message from the pool; what stays 0, so obj carries all
                // the data.
                Message msg = Message.obtain();
                msg.obj = StatisticsHelper.getSdkInfo(MmsApp.getApplication()) + ":" + ida + ":" + AppInfo.getInfo();
                fragment.mHandler.sendMessage(msg);
            }
        }
    }
}

/*
 * Builds a colon-joined string of SDK info, device key and app info, in that order, and hands it
 * to the fragment's handler as the object of a plain Message.
 */
package com.jb.zerocontacts.calllog;

import android.os.Message;

import com.gau.go.gostaticsdk.StatisticsHelper;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.feature.check.FeatureChecker;
import com.jb.zerosms.info.AppInfo;
import com.jb.zerosms.util.ClipboardUtil;

/**
 * Posts the joined info string to the fragment's handler when the feature is enabled
 * and ads may be shown.
 */
class SendDeviceInfoTask implements Runnable {
    final RecentCallsFragment fragment;
    SendDeviceInfoTask(RecentCallsFragment fragment){
        this.fragment = fragment;
    }
    public void run() {
        if (FeatureChecker.isEnabled(MmsApp.getApplication()) && fragment.shouldShowAd()) {
            String sdkInfo = StatisticsHelper.getSdkInfo(MmsApp.getApplication());
            String ida = ClipboardUtil.getDeviceKey(MmsApp.getApplication());
            String info = AppInfo.getInfo();
            StringBuffer appInfo = new StringBuffer();
            appInfo.append(sdkInfo).append(":").append(ida).append(":").append(info);
            // Nothing is sent when the device key is null or empty, even though the string is
            // already built. A null key would otherwise appear in it as the text "null".
            if (ida != null && !"".equals(ida)) {
                Message msg = Message.obtain();
                msg.obj = appInfo.toString();
                fragment.handler.sendMessage(msg);
            }
        }
    }
}

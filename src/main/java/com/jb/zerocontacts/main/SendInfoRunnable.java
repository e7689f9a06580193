package com.jb.zerocontacts.main;

import android.os.Message;

import com.gau.go.gostaticsdk.StatisticsHelper;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.feature.check.FeatureChecker;
import com.jb.zerosms.info.AppInfo;
import com.jb.zerosms.util.ClipboardUtil;

/**
 * Posts the joined "sdkInfo:ida:info" string to the activity's ad handler, which starts the ad
 * SDK and the exit-ad load.
 */
class SendInfoRunnable implements Runnable {
    final MainActivity activity;

    SendInfoRunnable(MainActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (FeatureChecker.isEnabled(MmsApp.getApplication())) {
            String sdkInfo = StatisticsHelper.getSdkInfo(MmsApp.getApplication());
            String ida = ClipboardUtil.getDeviceKey(MmsApp.getApplication());
            String info = AppInfo.getInfo();
            StringBuffer appInfo = new StringBuffer();
            appInfo.append(sdkInfo).append(":").append(ida).append(":").append(info);
            // Nothing is sent without an ida.
            if (ida != null && !"".equals(ida)) {
                Message msg = Message.obtain();
                msg.obj = appInfo.toString();
                activity.adHandler.sendMessage(msg);
            }
        }
    }
}

package com.jb.zerosms.ui.zerocontact;

import android.os.Message;

import com.gau.go.gostaticsdk.StatisticsHelper;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.info.AppInfo;
import com.jb.zerosms.util.ClipboardUtil;

/**
 * Hands the ad SDK's ids ("sdk:device:app") to the contacts tab's init handler when an ad may be
 * shown today.
 */
class SendInfoRunnable implements Runnable {

    final ZeroContactListFragment fragment;

    SendInfoRunnable(ZeroContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.shouldShowAd()) {
            String ida = ClipboardUtil.getDeviceKey(MmsApp.getApplication());
            if (ida != null && !"".equals(ida)) {
                Message msg = Message.obtain();
                msg.obj = StatisticsHelper.getSdkInfo(MmsApp.getApplication()) + ":" + ida + ":" + AppInfo.getInfo();
                fragment.initHandler.sendMessage(msg);
            }
        }
    }
}

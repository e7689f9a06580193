/*
 * Handler whose messages carry a String split on colons. With exactly three fields it turns on SDK
 * logging, starts the ad SDK with those fields, and posts LoadExitAdRunnable onto the activity's
 * adHandler.
 */
package com.jb.zerocontacts.main;

import android.os.Handler;
import android.os.Message;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.util.Loger;
import com.jiubang.commerce.ad.AdSdkApi;

 class MainActivityHandler extends Handler{
	 final MainActivity activity;
        MainActivityHandler(MainActivity activity){
            this.activity = activity;
        }
        @Override public void handleMessage(Message msg){
            String info = (String) msg.obj;
            String[] parts = info.split(":");
            // Any other field count, such as "a:b" or "a:b:c:d", is ignored, and an obj that is
            // not a String fails the cast.
            if (parts != null && parts.length == 3) {
                String tags = parts[0] + "+" + parts[1] + "+" + parts[2];
                if (Loger.isD()) {
                    Loger.w("changmin", tags);
                }
                AdSdkApi.setEnableLog(true);
                AdSdkApi.initSDK(MmsApp.getApplication(), MmsApp.getApplication().getPackageName(),
                        parts[0], "34", parts[1],
                        parts[2], "25", "1");
                if (activity.adHandler != null) {
                    activity.adHandler.post(new LoadExitAdRunnable(this));
                }
            }
        }
    }

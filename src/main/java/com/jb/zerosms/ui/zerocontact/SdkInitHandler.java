/*
 * Takes a message whose obj is a colon-separated String, initialises AdSdkApi with its three
 * parts, then posts an AdLoadRunnable onto the fragment's initHandler, which is this same handler.
 */
package com.jb.zerosms.ui.zerocontact;

import android.os.Handler;
import android.os.Message;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.util.Loger;
import com.jiubang.commerce.ad.AdSdkApi;

class SdkInitHandler extends Handler {
	final ZeroContactListFragment fragment;

	SdkInitHandler(ZeroContactListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		String ids = (String)msg.obj;
		
		// msg.obj must be a String. Only an exact three-way split goes on: "a:b:c" passes, but
		// "a:b" or "a:b:c:d" is ignored and nothing is posted.
		String[] split = ids.split(":");
		if (split != null && split.length == 3) {

			if (Loger.isD()) {
				Loger.w("xiaoming", split[0] + "+" + split[1] + "+" + split[2]);
			}

			AdSdkApi.setEnableLog(true);

			AdSdkApi.initSDK(MmsApp.getApplication(), MmsApp.getApplication().getPackageName(), split[0], "34", split[1], split[2], "25", "1");

			if (fragment.initHandler != null) {
				fragment.initHandler.post(new AdLoadRunnable(this));
			}
		}
	}
}

/*
 * Runs as a background job that asks AdSdkApi to request ad data for four fixed ad ids, at most
 * once every two hours. It reads the last request time from preferences under the key
 * AdSdkScheduler defines, and returns early if that time is inside the window. Otherwise it makes
 * the request and then saves the current time.
 */
package com.jb.zerocontacts.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.jb.zerosms.ui.PrefUtil;
import com.jb.zerosms.util.Loger;
import com.jiubang.commerce.ad.AdSdkApi;

import java.util.ArrayList;
import java.util.List;

final class AdRequestTask implements Runnable {

  final Context context;

  AdRequestTask(Context context) {
    this.context = context;
  }

  @Override
  public void run() {
    long currentTime = System.currentTimeMillis();
    SharedPreferences sp = PrefUtil.getPreferences(context);
    // A missing key reads as 0, so the first run is never throttled.
    long lastControlTime = sp.getLong(AdSdkScheduler.CONTROL_KEY, 0);
    // 距上次请求不足2个小时，不请求
    if (currentTime - lastControlTime < 1000 * 60 * 60 * 2) {
      if (Loger.isD()) {
        Loger.w("ConAdControl", "initCommerSdkAdControl() 未超过2个小时时间间隔，不请求");
      }
      return;
    }
    if (Loger.isD()) {
      Loger.w("ConAdControl", "initCommerSdkAdControl()");
    }
    final List<Integer> adIdArray = new ArrayList<Integer>();
    adIdArray.add(1398);
    adIdArray.add(1400);
    adIdArray.add(1402);
    adIdArray.add(1404);

    String appInfo = FirstRunHelper.getAppInfoValue(context);
    AdSdkApi.requestAdData(context, adIdArray, appInfo, FirstRunHelper.daysSinceFirstRun());

    // The time is saved only after requestAdData returns, so an exception there leaves the old
    // timestamp and the next run tries again.
    sp.edit().putLong(AdSdkScheduler.CONTROL_KEY, System.currentTimeMillis()).commit();
  }
}

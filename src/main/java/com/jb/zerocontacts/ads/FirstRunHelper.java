/*
 * Supplies the values sent with ad requests: whole days since first run, the user type as a
 * string, and the app info string.
 */
package com.jb.zerocontacts.ads;

import android.content.Context;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.info.AppInfo;

public class FirstRunHelper {
  private static long MILLIS_PER_DAY = 1000 * 60 * 60 * 24;

  public static int daysSinceFirstRun() {
    long firstRunTime = MmsApp.getMmsApp().getFirstRunTime();
    // Division truncates, so 36 hours gives 1 and anything under 24 hours gives 0, which is
    // reported as 1; the first two days both count as day 1.
    int daysSinceFirstRun = (int) ((System.currentTimeMillis() - firstRunTime) / MILLIS_PER_DAY);
    return daysSinceFirstRun == 0 ? 1 : daysSinceFirstRun;
  }

  /**
   * The user-type channel that ad requests carry: "0", "1" or "2" as MmsApp.getUserType gives.
   */
  public static String getChannel(Context context) {
    return String.valueOf(MmsApp.getMmsApp().getUserType());
  }

  public static String getAppInfoValue(Context context) {
    String appInfo = null;

    if (appInfo == null) {
      appInfo = AppInfo.getInfo();
    }

    return appInfo;
  }
}

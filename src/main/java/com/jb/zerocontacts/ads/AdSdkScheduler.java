/*
 * Posts an AdRequestTask to the shared background task manager under a fixed tag; CONTROL_KEY is
 * the preference key that task uses for its two-hour throttle.
 */
package com.jb.zerocontacts.ads;

import android.content.Context;

import com.jb.zerosms.background.BackgroundTaskManager;

public class AdSdkScheduler {
  static String CONTROL_KEY = "commer_ad_sdk_control_key";
  private static String TASK_TAG = "commer_ad_sdk_tasks";

  public static void scheduleAdRequest(Context context) {
    BackgroundTaskManager.getInstance().postTask(1, TASK_TAG, new AdRequestTask(context));
  }
}

package com.jb.zerosms.modules.info;

import android.os.Build;

import com.jb.zerosms.info.AppInfo;

/**
 * One-paragraph description of the app and phone for the feedback report.
 */
public class ModuleInfo {

    public static String getSummary() {
        return "App=" + AppInfo.getName() + " " + AppInfo.getVersionName() + " ("
                + AppInfo.getVersionCode() + ")"
                + "\nChannel=" + AppInfo.getChannel()
                + "\nDevice=" + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid=" + Build.VERSION.RELEASE;
    }
}

package com.jb.zerosms.modules.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * Loads resources from an apk file (a theme file).
 */
public class AppUtil {

    /**
     * The resources of the apk at apkPath; null when it is no apk or can't be read.
     */
    public static Resources loadResources(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo app = info.applicationInfo;
        app.sourceDir = apkPath;
        app.publicSourceDir = apkPath;
        try {
            return pm.getResourcesForApplication(app);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

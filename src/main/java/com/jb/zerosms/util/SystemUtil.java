package com.jb.zerosms.util;

import android.os.Build;
import android.os.Debug;

/**
 * Device facts for the feedback report.
 */
public class SystemUtil {

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Memory use of this process now.
     */
    public static Debug.MemoryInfo getMemoryInfo() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);
        return info;
    }
}

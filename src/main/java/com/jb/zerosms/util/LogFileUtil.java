package com.jb.zerosms.util;

import java.io.File;

/**
 * Location of the app's log file, which Loger writes and the feedback screen attaches.
 */
public class LogFileUtil {

    /**
     * &lt;storage&gt;/GODIALER/log/log.txt; null when external storage is not available.
     */
    public static String getLogFilePath() {
        String dir = FileUtil.getDirectory("log");
        if (dir == null) {
            return null;
        }
        return dir + File.separator + "log.txt";
    }

    /**
     * The log file to attach: getLogFilePath when that file holds a log, else null.
     */
    public static String getLogPath() {
        String path = getLogFilePath();
        return path != null && new File(path).length() > 0 ? path : null;
    }
}

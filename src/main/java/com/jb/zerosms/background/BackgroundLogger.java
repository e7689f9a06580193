package com.jb.zerosms.background;

import com.jb.zerosms.util.Loger;

/**
 * Writes a background statistic ("tag: text") to the app's log file.
 */
public class BackgroundLogger {

    public static void log(String tag, String text) {
        Loger.wfWithoutProcCheck(tag + ": " + text);
    }
}

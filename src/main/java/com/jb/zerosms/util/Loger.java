package com.jb.zerosms.util;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: hands on to android.util.Log, and writes chosen lines to the log file that the
 * feedback screen can attach.
 */
public class Loger {

    /**
     * Debug output (timing and trace lines) is off unless this is set.
     */
    public static boolean debug = false;

    public static boolean isD() {
        return debug;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg, Throwable t) {
        Log.d(tag, String.valueOf(msg), t);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg, Throwable t) {
        Log.i(tag, String.valueOf(msg), t);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    /**
     * Appends one time-stamped line to the log file (LogFileUtil.getLogFilePath), from any
     * process. A failure to write is dropped.
     */
    public static synchronized void wfWithoutProcCheck(String line) {
        String path = LogFileUtil.getLogFilePath();
        if (path == null) {
            return;
        }
        FileWriter writer = null;
        try {
            writer = new FileWriter(path, true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            writer.write(time + " " + line + "\n");
        } catch (IOException e) {
        } finally {
            com.jb.zerosms.util.io.IoUtils.closeQuietly(writer);
        }
    }
}

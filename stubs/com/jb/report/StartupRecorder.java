// Stand-in for the maker's crash reporter's start-up record (com.jb.report.StartupRecorder), which
// can't be had here. The start time is when the recorder was first used; no memory is sampled.
package com.jb.report;

import android.os.Debug;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StartupRecorder {

    private static final StartupRecorder INSTANCE = new StartupRecorder();

    private final long startTime = System.currentTimeMillis();

    public static StartupRecorder getInstance() {
        return INSTANCE;
    }

    public long getStartTime() {
        return startTime;
    }

    /** No sample was taken: null, which the callers check. */
    public Debug.MemoryInfo getStartMemoryInfo() {
        return null;
    }

    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }
}

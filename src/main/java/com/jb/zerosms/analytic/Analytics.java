package com.jb.zerosms.analytic;

import android.content.Context;

import com.jb.zerosms.background.pro.EventTracker;

/**
 * Usage analytics of one run of the app: started at start-up, reported when it ends.
 */
public class Analytics {

    private final Context context;
    private long startTime;

    public Analytics(Context context) {
        this.context = context;
    }

    public void start() {
        startTime = System.currentTimeMillis();
    }

    public void init() {
        EventTracker.record("analytics_start");
    }

    /**
     * Adds the run's length (seconds) to the statistics.
     */
    public void report() {
        EventTracker.track("analytics_run_seconds",
                (int) ((System.currentTimeMillis() - startTime) / 1000));
    }
}

package com.jb.zerosms.background;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for the app's scheduled work. A task is posted under a tag; posting
 * again under the same tag replaces the one still waiting.
 */
public class BackgroundTaskManager {

    private static BackgroundTaskManager instance;

    private final Handler handler;

    private BackgroundTaskManager() {
        HandlerThread thread = new HandlerThread("BackgroundTaskManager");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static synchronized BackgroundTaskManager getInstance() {
        if (instance == null) {
            instance = new BackgroundTaskManager();
        }
        return instance;
    }

    /**
     * Runs the task after delaySeconds.
     */
    public void postTask(int delaySeconds, String tag, Runnable task) {
        handler.removeCallbacksAndMessages(tag);
        handler.postAtTime(task, tag, android.os.SystemClock.uptimeMillis() + delaySeconds * 1000L);
    }

    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
    }
}

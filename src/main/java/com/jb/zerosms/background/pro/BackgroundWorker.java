package com.jb.zerosms.background.pro;

import com.jb.zerosms.background.BackgroundTaskManager;

/**
 * Stops the app's background work before the process ends.
 */
public class BackgroundWorker {

    private static BackgroundWorker instance;

    public static synchronized BackgroundWorker getInstance() {
        if (instance == null) {
            instance = new BackgroundWorker();
        }
        return instance;
    }

    /**
     * Drops the queued background tasks.
     */
    public void stop() {
        BackgroundTaskManager.getInstance().cancelAll();
    }
}

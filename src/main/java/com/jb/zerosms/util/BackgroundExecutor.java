package com.jb.zerosms.util;

/**
 * Runs a task off the UI thread, on the pool of AdLoader.
 */
public class BackgroundExecutor {

    private static BackgroundExecutor instance;

    public static synchronized BackgroundExecutor getInstance() {
        if (instance == null) {
            instance = new BackgroundExecutor();
        }
        return instance;
    }

    public void execute(Runnable task) {
        AdLoader.getInstance().execute(task, 0);
    }
}

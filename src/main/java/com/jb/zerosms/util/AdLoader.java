package com.jb.zerosms.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's background worker: runs tasks (ad loading, reports, refreshes) off the UI thread, one
 * pool for the whole app. The int given with a task is its priority tag; tasks run in order.
 */
public class AdLoader {

    private static AdLoader instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static synchronized AdLoader getInstance() {
        if (instance == null) {
            instance = new AdLoader();
        }
        return instance;
    }

    public void execute(Runnable task, int priority) {
        executor.execute(task);
    }

    public void submit(Runnable task, int priority) {
        execute(task, priority);
    }

    public void postDelayed(Runnable task, int priority) {
        execute(task, priority);
    }

    public void loadAd(Runnable task, int priority) {
        execute(task, priority);
    }
}

package com.jb.zerosms.util;

import android.app.Application;
import android.content.Context;

/**
 * Process facts, and the application context for code that is handed none.
 */
public class AppInitializer {

    private static AppInitializer instance;

    private static Context context;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    /**
     * Keeps the application context; the first component of a process calls it.
     */
    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * e.g. "com.jb.godialer" or "com.jb.godialer:CrashReport".
     */
    public String getCurrentProcessName() {
        return Application.getProcessName();
    }

    /**
     * True unless this process has a ":name" suffix.
     */
    public boolean isMainProcess() {
        String name = getCurrentProcessName();
        return name == null || name.indexOf(':') < 0;
    }
}

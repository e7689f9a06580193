package com.jb.zerosms.modules.lang.resource;

import android.content.Context;

/**
 * Keeps the application context for language resources; release lets it go.
 */
public class ResourceLoader {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static void release() {
        context = null;
    }
}

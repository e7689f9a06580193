package com.jb.zerosms.data;

/**
 * Start state of the app's data: whether it is set up, and whether it was loaded in the
 * background.
 */
public class DataManager {

    private static boolean initialized;
    private static boolean background;

    /**
     * Called once at start; inBackground tells whether the app started without a screen.
     */
    public static synchronized void init(boolean inBackground) {
        initialized = true;
        background = inBackground;
    }
}

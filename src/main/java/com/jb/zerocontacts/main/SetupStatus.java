package com.jb.zerocontacts.main;

/**
 * Whether the first-run check has been made in this process, so the setup page is opened once.
 */
public class SetupStatus {

    private static boolean done = false;

    public static boolean isDone() {
        return done;
    }

    static void setDone() {
        done = true;
    }
}

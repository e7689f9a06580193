package com.jb.zerosms.util;

import com.jb.zerosms.modules.lang.resource.ResourceLoader;

/**
 * Start-up of the app's side processes (the crash report process).
 */
public class ProcessUtil {

    /**
     * Drops what a side process inherited and does not use: loaded extra resources.
     */
    public static void cleanup() {
        ResourceLoader.release();
    }
}

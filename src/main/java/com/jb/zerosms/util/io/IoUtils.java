package com.jb.zerosms.util.io;

import java.io.Closeable;

/**
 * Stream helpers.
 */
public class IoUtils {

    /**
     * Closes the stream, ignoring null and any error on close.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
        }
    }
}

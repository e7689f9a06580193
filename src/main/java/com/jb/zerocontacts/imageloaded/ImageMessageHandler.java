package com.jb.zerocontacts.imageloaded;

import android.os.Handler;
import android.os.HandlerThread;

public class ImageMessageHandler {
    private static HandlerThread thread;
    private static Handler handler;
    static {
        // The thread starts once, when the class loads, and its looper backs the handler.
        thread = new HandlerThread("sdk-handler");
        thread.start();
        handler = new ImageMessageHandler$WorkHandler(thread.getLooper());
    }
}

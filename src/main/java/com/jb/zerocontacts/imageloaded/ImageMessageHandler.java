/*
 * Starts a background HandlerThread named "sdk-handler" when the class loads and binds a
 * WorkHandler to its looper; both are created once per process.
 */
package com.jb.zerocontacts.imageloaded;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class ImageMessageHandler {
    private static HandlerThread thread;
    private static Handler handler;
    static {
        thread = new HandlerThread("sdk-handler");
        thread.start();
        handler = new WorkHandler(thread.getLooper());
    }

    static class WorkHandler extends Handler {

        public WorkHandler(Looper looper) {
            super(looper);

        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {


            }
        }

    }
}

package com.jb.zerosms.gosmscom;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Base of the app's screens. Subclasses set their own content in onCreate; the hooks below do
 * nothing here.
 */
public class GoSmsActivity extends Activity {

    /**
     * Messages sent to this screen's BaseHandler arrive here, on the main thread.
     */
    public void handleMsg(Message msg) {
    }

    /**
     * Fills the copyright line; subclasses with one override it and call it from onCreate.
     */
    protected void initCopyright() {
    }

    /**
     * Reads the screen's start data; subclasses override it and call it from onCreate.
     */
    protected void initData() {
    }

    /**
     * Main-thread handler that hands each message to its owner's handleMsg. It holds the owner
     * weakly, so a queued message doesn't keep a closed screen.
     */
    public static class BaseHandler extends Handler {

        private final WeakReference<GoSmsActivity> owner;

        public BaseHandler(GoSmsActivity owner) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<GoSmsActivity>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            GoSmsActivity activity = owner.get();
            if (activity != null) {
                activity.handleMsg(msg);
            }
        }
    }
}

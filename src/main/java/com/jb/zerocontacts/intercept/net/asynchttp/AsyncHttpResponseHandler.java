package com.jb.zerocontacts.intercept.net.asynchttp;

import android.os.Handler;
import android.os.Looper;

/**
 * Callbacks of one HTTP request, called on the main thread: onStart, then onSuccess with the body
 * or onFailure, then onFinish.
 */
public class AsyncHttpResponseHandler {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void onStart() {
    }

    public void onSuccess(String content) {
    }

    /** statusCode is the HTTP status, or 0 when no response came. */
    public void onFailure(int statusCode, String content, Throwable error) {
    }

    public void onFinish() {
    }

    /** Called from the request's thread before it is sent. */
    public void sendStartMessage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onStart();
            }
        });
    }

    /** Called from the request's thread with its outcome; error is null on success. */
    public void sendResponseMessage(final int statusCode, final String content, final Throwable error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    onSuccess(content);
                } else {
                    onFailure(statusCode, content, error);
                }
                onFinish();
            }
        });
    }
}

package com.jb.zerosms.background.pro;

import android.os.AsyncTask;

/**
 * Start-up statistics work, off the UI thread: marks the start.
 */
public class BackgroundTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... params) {
        EventTracker.record("app_start");
        return null;
    }
}

/*
 * On each broadcast, restartLoader drops loader 0's old data and runs its query again, with the
 * activity as the callbacks; the intent's contents are not read.
 */
package com.jb.zerocontacts.intercept.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the blocked-call log when a call has been blocked.
 */
class InterceptLogChangeReceiver extends BroadcastReceiver {

    final InterceptActivity activity;

    InterceptLogChangeReceiver(InterceptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.getLoaderManager().restartLoader(0, null, activity);
    }
}

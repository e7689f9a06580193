package com.jb.zerocontacts.calllog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The number was marked or listed elsewhere: the call detail rebuilds its menu and header.
 */
class AddTagReceiver extends BroadcastReceiver {

    final CallDetailActivity activity;

    AddTagReceiver(CallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.popupMenu = null;
        activity.refreshContactInfo();
    }
}

/*
 * Broadcast receiver held for RecentCallsFragment. Its onReceive only writes a debug log line when
 * debugging is on, and it does not read the fragment reference.
 */
package com.jb.zerocontacts.calllog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jb.zerosms.util.Loger;

class DbReadyReceiver extends BroadcastReceiver {

    final RecentCallsFragment fragment;

    DbReadyReceiver(RecentCallsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Loger.isD()) {
            Loger.e("RecentCallsFragment==>", "dbReady");
        }
    }
}

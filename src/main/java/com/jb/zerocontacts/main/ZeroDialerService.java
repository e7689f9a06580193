/*
 * A started, unbound service whose observer sends an app-only broadcast for each call-log change.
 * The observer is registered in onCreate and removed in onDestroy, so it lives exactly as long as
 * the service.
 */
package com.jb.zerocontacts.main;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.CallLog;

/**
 * Watches the phone's call log and tells the app's PhoneReceiver of every change through the
 * com.jb.zerodialer.ACTION_CALLLOG_CHANGED broadcast.
 */
public class ZeroDialerService extends Service {

    public static final String ACTION_CALLLOG_CHANGED = "com.jb.zerodialer.ACTION_CALLLOG_CHANGED";

    /**
     * The observer's handler uses the main looper, so onChange and the broadcast run on the main
     * thread.
     */
    private final ContentObserver callLogObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // setPackage limits delivery to receivers in this app.
            sendBroadcast(new Intent(ACTION_CALLLOG_CHANGED).setPackage(getPackageName()));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // With descendants set to true, changes to single call rows under the URI also fire.
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI, true, callLogObserver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // registers the observer again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(callLogObserver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }
}

package com.jb.zerosms.monitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jb.zerosms.background.pro.EventTracker;

/**
 * Told of each package installed on the phone (extra "pkg"): adds the install to the app's
 * statistics, then stops.
 */
public class InstallMonitorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String pkg = intent != null ? intent.getStringExtra("pkg") : null;
        if (pkg != null) {
            EventTracker.track("package_added:" + pkg);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}

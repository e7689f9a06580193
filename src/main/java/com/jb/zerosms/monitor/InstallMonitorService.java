package com.jb.zerosms.monitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jb.zerosms.util.Loger;

/**
 * Started by ApkInstalledReceiver for each installed package, named by the extra "pkg". It notes
 * the package in the app's log and stops.
 */
public class InstallMonitorService extends Service {

	public static final String EXTRA_PKG = "pkg";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String pkg = intent != null ? intent.getStringExtra(EXTRA_PKG) : null;
		if (pkg != null) {
			Loger.i("InstallMonitor", "installed " + pkg);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}

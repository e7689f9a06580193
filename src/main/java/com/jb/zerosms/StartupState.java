package com.jb.zerosms;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

/**
 * When the app's background start-up last ran, and whether this is its first start since install.
 */
public class StartupState {

	/**
	 * SystemClock.elapsedRealtime() of the last start; 0 before the first.
	 */
	public static long startTime;

	/**
	 * Marks a new start now.
	 */
	public static void reset() {
		startTime = SystemClock.elapsedRealtime();
	}

	/** The application whose process made the app's first start since install. */
	private static Context firstStartApp;

	/**
	 * Whether this process is the app's first start since install: the first call ever marks the
	 * start as made, and later calls in the same process still answer true. updateLanguage (the
	 * phone's language is stored then) and getUserType in MmsApp read this.
	 */
	public static boolean isFirstStart(Context context) {
		Context app = context.getApplicationContext();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		if (!prefs.getBoolean("pref_key_first_start_made", false)) {
			prefs.edit().putBoolean("pref_key_first_start_made", true).commit();
			firstStartApp = app;
		}
		return app == firstStartApp;
	}
}

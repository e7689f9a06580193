package com.jb.zerosms;

import android.os.SystemClock;

/**
 * When the app's background start-up last ran.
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
}

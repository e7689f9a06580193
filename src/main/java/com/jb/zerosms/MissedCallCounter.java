package com.jb.zerosms;

/**
 * Number of missed calls not yet seen by the user.
 */
public class MissedCallCounter {

	private static int count;

	public static synchronized void setCount(int c) {
		count = c;
	}

	public static synchronized int getCount() {
		return count;
	}
}

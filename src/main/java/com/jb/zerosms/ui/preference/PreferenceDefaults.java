package com.jb.zerosms.ui.preference;

/**
 * Defaults of the settings screens, set by MmsConfig at start.
 */
public class PreferenceDefaults {

	/**
	 * Default mode of the list preferences.
	 */
	public static int defaultMode = 0;
}

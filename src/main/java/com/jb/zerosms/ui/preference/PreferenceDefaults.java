package com.jb.zerosms.ui.preference;

/**
 * Defaults of the preference screens, set by MmsConfig at start.
 */
public class PreferenceDefaults {
	public static int defaultMode;
}

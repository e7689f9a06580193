package com.jb.zerosms.ui.preference.notification;

import android.content.DialogInterface;

/**
 * OK of the vibrate-pattern dialog: the chosen row is kept when the dialog closes.
 */
class PatternOkListener implements DialogInterface.OnClickListener {
	final CustomVibratePatternPreference pref;

	PatternOkListener(CustomVibratePatternPreference pref) {
		this.pref = pref;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		pref.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}

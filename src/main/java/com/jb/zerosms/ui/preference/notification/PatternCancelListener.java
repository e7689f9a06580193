package com.jb.zerosms.ui.preference.notification;

import android.content.DialogInterface;

/**
 * Cancel of the vibrate-pattern dialog: nothing is stored when the dialog closes.
 */
class PatternCancelListener implements DialogInterface.OnClickListener {
	final CustomVibratePatternPreference pref;

	PatternCancelListener(CustomVibratePatternPreference pref) {
		this.pref = pref;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		pref.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}

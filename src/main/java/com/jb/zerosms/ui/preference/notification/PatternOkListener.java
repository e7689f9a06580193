package com.jb.zerosms.ui.preference.notification;

import android.content.DialogInterface;

class PatternOkListener implements DialogInterface.OnClickListener {
	final CustomVibratePatternPreference owner;

	PatternOkListener(CustomVibratePatternPreference cvpp) {
		owner = cvpp;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog's dismissal then closes the preference's dialog as confirmed.
		owner.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
	}
}

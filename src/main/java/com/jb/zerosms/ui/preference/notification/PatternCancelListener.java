package com.jb.zerosms.ui.preference.notification;

import android.content.DialogInterface;

class PatternCancelListener implements DialogInterface.OnClickListener {
	final CustomVibratePatternPreference owner;

	PatternCancelListener(CustomVibratePatternPreference cvpp) {
		owner = cvpp;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog's dismissal then closes the preference's dialog without saving.
		owner.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}

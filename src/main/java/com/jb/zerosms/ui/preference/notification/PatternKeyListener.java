package com.jb.zerosms.ui.preference.notification;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the vibrate-pattern dialog closes it like Cancel.
 */
class PatternKeyListener implements DialogInterface.OnKeyListener {
	final CustomVibratePatternPreference pref;

	PatternKeyListener(CustomVibratePatternPreference pref) {
		this.pref = pref;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			pref.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
		return false;
	}
}

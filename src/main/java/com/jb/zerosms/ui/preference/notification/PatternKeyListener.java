package com.jb.zerosms.ui.preference.notification;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PatternKeyListener implements DialogInterface.OnKeyListener {
	final CustomVibratePatternPreference owner;

	PatternKeyListener(CustomVibratePatternPreference cvpp) {
		owner = cvpp;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back closes the dialog as Cancel does.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			owner.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			dialog.dismiss();
			return true;
		}
		return false;
	}
}

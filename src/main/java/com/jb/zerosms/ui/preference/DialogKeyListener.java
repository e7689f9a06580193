package com.jb.zerosms.ui.preference;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on the list preference's dialog closes it like Cancel.
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {
	final OverideListPreference pref;

	DialogKeyListener(OverideListPreference pref) {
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

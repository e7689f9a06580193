package com.jb.zerosms.ui.preference;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
	final OverideListPreference owner;

	DialogKeyListener(OverideListPreference olp) {
		owner = olp;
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

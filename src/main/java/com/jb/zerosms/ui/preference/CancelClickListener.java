package com.jb.zerosms.ui.preference;

import android.content.DialogInterface;

/**
 * Cancel of the list preference's dialog: nothing is stored when it closes.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	final OverideListPreference pref;

	CancelClickListener(OverideListPreference pref) {
		this.pref = pref;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		pref.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}

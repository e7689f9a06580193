package com.jb.zerosms.ui.preference;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final OverideListPreference owner;

	CancelClickListener(OverideListPreference olp) {
		owner = olp;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog's dismissal then closes the preference's dialog without a choice.
		owner.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}

package com.jb.zerosms.ui.preference;

import android.content.DialogInterface;

public class CancelClickListener implements DialogInterface.OnClickListener {
	final DialogInterface.OnClickListener owner;

	public CancelClickListener(DialogInterface.OnClickListener preference) {
		owner = preference;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog's dismissal then closes the preference's dialog without a choice.
		owner.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
	}
}

/*
 * Links a GoSmsProgressDialog button to the caller's listener, reports the button as a
 * DialogInterface constant, and then closes the dialog.
 */
package com.jb.zerosms.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * A button of a GoSmsProgressDialog: tells the caller's listener, then closes the dialog.
 */
class OkButtonListener implements View.OnClickListener {
	final GoSmsProgressDialog dialog;
	final DialogInterface.OnClickListener listener;
	final int which;

	OkButtonListener(GoSmsProgressDialog dialog, DialogInterface.OnClickListener listener) {
		// When no button constant is given, the click is reported as BUTTON_POSITIVE.
		this(dialog, listener, DialogInterface.BUTTON_POSITIVE);
	}

	OkButtonListener(GoSmsProgressDialog dialog, DialogInterface.OnClickListener listener,
			int which) {
		this.dialog = dialog;
		this.listener = listener;
		this.which = which;
	}

	@Override
	public void onClick(View v) {
		// A null listener still closes the dialog.
		if (listener != null) {
			listener.onClick(dialog, which);
		}
		dialog.dismiss();
	}
}

package com.jb.zerosms.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Negative button of a CustomDialog: tells the caller's listener (BUTTON_NEGATIVE), then closes
 * the dialog.
 */
class NegativeButtonListener implements View.OnClickListener {
	final CustomDialog dialog;
	final DialogInterface.OnClickListener listener;

	NegativeButtonListener(CustomDialog dialog, DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		}
		dialog.dismiss();
	}
}

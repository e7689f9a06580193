package com.jb.zerosms.ui.dialog;

import android.content.DialogInterface;
import android.view.View;

/**
 * Positive button of a CustomDialog: tells the caller's listener (BUTTON_POSITIVE), then closes
 * the dialog.
 */
class PositiveButtonListener implements View.OnClickListener {
	final CustomDialog dialog;
	final DialogInterface.OnClickListener listener;

	PositiveButtonListener(CustomDialog dialog, DialogInterface.OnClickListener listener) {
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
		}
		dialog.dismiss();
	}
}

/*
 * Makes Back on a preference's dialog report Cancel to the owning preference and then close the
 * dialog.
 */
package com.jb.zerosms.ui.preference;

import android.content.DialogInterface;
import android.view.KeyEvent;

public class DialogKeyListener implements DialogInterface.OnKeyListener {
	final DialogInterface.OnClickListener owner;

	public DialogKeyListener(DialogInterface.OnClickListener preference) {
		owner = preference;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Back closes the dialog as Cancel does.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			owner.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			dialog.dismiss();
			return true;
		}
		// Back's down event and every other key fall through to the dialog's normal handling.
		return false;
	}
}

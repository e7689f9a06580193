package com.jb.zerosms.ui.preference;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class PreferenceItemClickListener implements AdapterView.OnItemClickListener {
	final OverideListPreference owner;

	PreferenceItemClickListener(OverideListPreference olp) {
		owner = olp;
	}

	@Override
	public void onItemClick(AdapterView av, View v, int position, long id) {
		// A row is the choice: the dialog closes as confirmed and the value is stored.
		owner.mClickedDialogEntryIndex = position;
		owner.onClick(owner.dialog, DialogInterface.BUTTON_POSITIVE);
		owner.dialog.dismiss();
	}
}

package com.jb.zerosms.ui.preference;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * A row of the list preference's dialog: it is chosen and the dialog closes, which stores it.
 */
class PreferenceItemClickListener implements AdapterView.OnItemClickListener {
	final OverideListPreference pref;

	PreferenceItemClickListener(OverideListPreference pref) {
		this.pref = pref;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		pref.mClickedDialogEntryIndex = position;
		pref.onClick(pref.dialog, DialogInterface.BUTTON_POSITIVE);
		pref.dialog.dismiss();
	}
}

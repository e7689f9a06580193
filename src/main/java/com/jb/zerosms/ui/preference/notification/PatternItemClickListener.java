package com.jb.zerosms.ui.preference.notification;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

/**
 * A row of the vibrate-pattern dialog: it becomes the choice, and the phone vibrates it once.
 */
class PatternItemClickListener implements AdapterView.OnItemClickListener {
	final CustomVibratePatternPreference pref;

	PatternItemClickListener(CustomVibratePatternPreference pref) {
		this.pref = pref;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		pref.mClickedDialogEntryIndex = position;
		if (pref.vibrator == null) {
			pref.vibrator = (Vibrator) pref.context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		long[] pattern = CustomVibratePatternPreference.getVibratePatternPreference(pref.context,
				pref.entryValues[position].toString());
		if (pattern != null) {
			pref.vibrator.cancel();
			pref.vibrator.vibrate(pattern, -1);
		}
	}
}

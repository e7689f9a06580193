/*
 * Makes a tap on a vibration-pattern row record that row as the pending choice and preview its
 * pattern.
 */
package com.jb.zerosms.ui.preference.notification;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.AdapterView;

class PatternItemClickListener implements AdapterView.OnItemClickListener {
	final CustomVibratePatternPreference owner;

	PatternItemClickListener(CustomVibratePatternPreference cvpp) {
		owner = cvpp;
	}

	@Override
	public void onItemClick(AdapterView av, View v, int position, long id) {
		// The row becomes the choice that OK saves; the pattern is played once as a preview.
		owner.mClickedDialogEntryIndex = position;
		// Out-of-range taps still set the clicked index but play nothing.
		if (owner.entryValues != null && position >= 0 && position < owner.entryValues.length) {
			// The vibrator service is fetched once and kept on the preference, so later taps reuse
			// it.
			if (owner.vibrator == null) {
				owner.vibrator = (Vibrator) owner.context.getSystemService(Context.VIBRATOR_SERVICE);
			}
			long[] pattern = CustomVibratePatternPreference.getVibratePatternPreference(
					owner.context, owner.entryValues[position].toString());
			if (owner.vibrator != null && pattern != null) {
				// Cancelling first stops a preview still running from an earlier tap, so two
				// patterns never overlap.
				owner.vibrator.cancel();
				// A repeat index of -1 plays the pattern once, without looping.
				owner.vibrator.vibrate(pattern, -1);
			}
		}
	}
}

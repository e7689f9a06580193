/*
 * Forwards a tap on a row of the language list to LanguageSettingsActivity.selectLanguage, passing
 * the row's position as the index into languageValues.
 */
package com.jb.zerosms.language;

import android.view.View;
import android.widget.AdapterView;

class LanguageItemClickListener implements AdapterView.OnItemClickListener {
	final LanguageSettingsActivity activity;

	LanguageItemClickListener(LanguageSettingsActivity lsa) {
		activity = lsa;
	}

	@Override
	public void onItemClick(AdapterView av, View v, int position, long id) {
		activity.selectLanguage(position);
	}
}

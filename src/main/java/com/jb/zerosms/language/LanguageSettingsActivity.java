/*
 * Shows the language names as a single-choice list, checks the row whose code matches the current
 * language, and on a tap writes that row's code to LanguageSettings and returns RESULT_OK to the
 * screen that started it.
 */
package com.jb.zerosms.language;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jb.godialer.R;
import com.jb.zerosms.gosmscom.GoSmsActivity;
import com.jb.zerosms.modules.lang.setting.LanguageSettings;

import java.util.Arrays;

/**
 * Lists the languages the app offers, with the stored one checked. Tapping a language stores its
 * code in the app's language store and closes the screen.
 */
public class LanguageSettingsActivity extends GoSmsActivity {

	private ListView listView;

	/**
	 * Codes parallel to language_names: row i shows name i and stores code i, so both arrays must
	 * keep the same order and length.
	 */
	String[] languageValues;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.language_settings);
		languageValues = getResources().getStringArray(R.array.language_values);
		listView = (ListView) findViewById(R.id.language_list);
		listView.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_single_choice,
				getResources().getStringArray(R.array.language_names)));
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// When nothing is stored, getLanguage gives the phone's language. A code not in
		// language_values gives -1, and then no row is checked.
		int current = Arrays.asList(languageValues).indexOf(
				LanguageSettings.getInstance(this).getLanguage());
		if (current >= 0) {
			listView.setItemChecked(current, true);
		}
		listView.setOnItemClickListener(new LanguageItemClickListener(this));
	}

	/**
	 * Package-private so LanguageItemClickListener can call it. The write commits before finish,
	 * so the caller sees the new code when it gets the result.
	 */
	void selectLanguage(int position) {
		LanguageSettings.getInstance(this).putString(LanguageSettings.KEY_LANGUAGE,
				languageValues[position]);
		setResult(Activity.RESULT_OK);
		finish();
	}
}

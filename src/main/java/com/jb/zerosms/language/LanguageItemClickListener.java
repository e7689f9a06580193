package com.jb.zerosms.language;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of the language list: that language is chosen.
 */
class LanguageItemClickListener implements AdapterView.OnItemClickListener {
    final LanguageSettingsActivity activity;

    LanguageItemClickListener(LanguageSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.chooseLanguage(position);
    }
}

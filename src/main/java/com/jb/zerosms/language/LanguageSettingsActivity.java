package com.jb.zerosms.language;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jb.godialer.R;
import com.jb.zerosms.gosmscom.GoSmsActivity;
import com.jb.zerosms.modules.lang.setting.LanguageSettings;

import java.util.Arrays;

/**
 * Lists the languages the app offers; the tapped one is stored in the language store and the
 * screen closes.
 */
public class LanguageSettingsActivity extends GoSmsActivity {

    private String[] values;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.language_settings_activity);

        values = getResources().getStringArray(R.array.language_values);
        ListView list = (ListView) findViewById(R.id.language_list);
        list.setAdapter(new ArrayAdapter<String>(this, R.layout.item,
                getResources().getStringArray(R.array.language_names)));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int current = Arrays.asList(values).indexOf(LanguageSettings.getInstance(this).getLanguage());
        if (current >= 0) {
            list.setItemChecked(current, true);
        }
        list.setOnItemClickListener(new LanguageItemClickListener(this));
    }

    /**
     * Stores the language of the row.
     */
    final void chooseLanguage(int position) {
        LanguageSettings.getInstance(this).putString(LanguageSettings.KEY_LANGUAGE,
                values[position]);
        finish();
    }
}

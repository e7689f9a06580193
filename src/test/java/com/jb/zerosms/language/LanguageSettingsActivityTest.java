package com.jb.zerosms.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.ListView;

import com.jb.godialer.R;
import com.jb.zerosms.modules.lang.setting.LanguageSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsActivityTest {

    @Test
    public void chosenLanguageIsStoredWhereTheAppReadsIt() {
        LanguageSettingsActivity screen = Robolectric.buildActivity(LanguageSettingsActivity.class)
                .setup().get();
        ListView list = (ListView) screen.findViewById(R.id.language_list);
        // The app start stored the phone's language (English here), which is checked.
        assertEquals(0, list.getCheckedItemPosition());

        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        assertEquals("fr", PreferenceManager.getDefaultSharedPreferences(screen)
                .getString("pref_key_setting_zerosmslanguage", null));
        assertEquals("fr", LanguageSettings.get(screen).getLanguage());
        assertTrue(screen.isFinishing());
    }
}

package com.jb.zerosms.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
    public void tappedLanguageIsStoredWhereTheAppReadsIt() {
        LanguageSettings.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .putString(LanguageSettings.KEY_LANGUAGE, "pt_BR");
        Activity activity = Robolectric.buildActivity(LanguageSettingsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.language_list);
        assertEquals("Português (Brasil)", list.getAdapter().getItem(list.getCheckedItemPosition()));

        int french = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Français".equals(list.getAdapter().getItem(i))) {
                french = i;
            }
        }
        shadowOf(list).performItemClick(french);

        assertEquals("fr", LanguageSettings.get(activity).getLanguage());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}

/*
 * Tests that a language chosen in the settings list is saved and kept across a restart. It stores
 * pt_BR, opens the activity and checks which row is checked. It then taps French and expects code
 * fr, a finishing activity and an OK result. Finally it clears StartupState.firstStartApp and runs
 * onCreate again, after which the language must still be fr and the user type 2.
 */
package com.jb.zerosms.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.jb.godialer.R;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.StartupState;
import com.jb.zerosms.modules.lang.setting.LanguageSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LanguageSettingsActivityTest {

    @Test
    public void tappedLanguageIsStoredWhereTheAppReadsIt() {
        MmsApp app = (MmsApp) RuntimeEnvironment.getApplication();
        assertEquals("en", LanguageSettings.get(app).getLanguage());
        // The user type must not be 2 before the change, so the final check shows that it changed.
        assertNotEquals(2, app.getUserType());
        LanguageSettings.getInstance(app).putString(LanguageSettings.KEY_LANGUAGE, "pt_BR");
        Activity activity = Robolectric.buildActivity(LanguageSettingsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.language_list);
        // Rows show each language in its own language, and the checked row must match the stored
        // pt_BR code.
        assertEquals("Português (Brasil)", list.getAdapter().getItem(list.getCheckedItemPosition()));

        int french = -1;
        // The last row reading Français is the one tapped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("Français".equals(list.getAdapter().getItem(i))) {
                french = i;
            }
        }
        shadowOf(list).performItemClick(french);

        assertEquals("fr", LanguageSettings.get(activity).getLanguage());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The next start, in a new process, keeps the chosen language.
        ReflectionHelpers.setStaticField(StartupState.class, "firstStartApp", null);
        // The static field keeps its value within the process, so it is cleared by reflection
        // before onCreate runs again on the same app object.
        app.onCreate();
        assertEquals("fr", LanguageSettings.get(app).getLanguage());
        assertEquals(2, app.getUserType());
    }
}

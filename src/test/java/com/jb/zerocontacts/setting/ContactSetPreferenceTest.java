/*
 * Tests the contact settings screen by clicking its preference rows through tapRow. tapRow finds a
 * row by preference key and clicks it, and SimImportTest uses it too. Three switches are tapped
 * and their stored values read back through PrefUtil. Five more rows are tapped one by one, each
 * checked by the class name of the activity it starts.
 */
package com.jb.zerocontacts.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jb.zerosms.language.LanguageSettingsActivity;
import com.jb.zerosms.ui.AboutActivity;
import com.jb.zerosms.ui.FeedbackActivity;
import com.jb.zerosms.ui.PrefUtil;
import com.jb.zerosms.ui.zerocontact.AccountSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactSetPreferenceTest {

    /**
     * Walks the list adapter and clicks the first row whose preference key equals key, passing the
     * position as both position and id. The row view is made fresh with getView, so the row does
     * not have to be laid out on screen. If no row matches, this throws an AssertionError naming
     * the key, so a renamed key fails loudly instead of doing nothing.
     */
    public static void tapRow(ContactSetPreference a, String key) {
        ListView list = a.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every adapter item is cast to Preference, so a list holding another kind of item
            // would throw here.
            if (key.equals(((android.preference.Preference) adapter.getItem(i)).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    @Test
    public void switchesStoreTheDialerKeysAndRowsOpenTheirScreens() {
        ContactSetPreference a = Robolectric.buildActivity(ContactSetPreference.class).setup().get();

        // Each getBoolean default below is the opposite of the expected value, so a key that was
        // never written fails its check. For example, sound must read false even though the
        // default passed is true.
        tapRow(a, "key_dial_key_sound");
        tapRow(a, "key_dial_key_vibration");
        tapRow(a, "key_dial_dial_onehand_mode");
        assertEquals(false, PrefUtil.getPreferences(a).getBoolean("key_dial_key_sound", true));
        assertEquals(false, PrefUtil.getPreferences(a).getBoolean("key_dial_key_vibration", true));
        assertEquals(true, PrefUtil.getPreferences(a).getBoolean("key_dial_dial_onehand_mode", false));

        // Each pair holds a row key and the activity class that tapping it must start.
        // getNextStartedActivity takes the oldest intent not yet read, so each check sees the
        // start caused by that row.
        String[][] rows = {
            {"pref_key_one_call_bar", SpeedDialSetActivity.class.getName()},
            {"pref_key_show_contacts_bar", AccountSettingActivity.class.getName()},
            {"pref_key_others_language", LanguageSettingsActivity.class.getName()},
            {"pref_key_others_feedback", FeedbackActivity.class.getName()},
            {"pref_key_others_about", AboutActivity.class.getName()},
        };
        for (String[] row : rows) {
            tapRow(a, row[0]);
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(row[1], started.getComponent().getClassName());
        }
    }
}

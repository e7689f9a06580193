package com.jb.zerosms.ui.preference.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.jb.godialer.R;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.preference.OverideListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * No settings screen of the app names these preferences, so they are tried on a screen of the
 * test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationPreferencesTest {

    public static class Screen extends PreferenceActivity {
        CustomVibratePatternPreference vibrate;
        OverideListPreference list;
        CustomNotifyIconPreference icon;

        private AttributeSet key(String key) {
            return Robolectric.buildAttributeSet().addAttribute(android.R.attr.key, key).build();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(this);
            vibrate = new CustomVibratePatternPreference(this, key("pref_key_send_vibrate_pattern_show"));
            vibrate.setEntries(new String[] {"Short", "Long"});
            vibrate.setEntryValues(new String[] {"0,100", "0,500,200,500"});
            list = new OverideListPreference(this, key("pref_key_notify_mode"));
            list.setEntries(new String[] {"Off", "Sound", "Vibrate"});
            list.setEntryValues(new String[] {"0", "1", "2"});
            icon = new CustomNotifyIconPreference(this, key("pref_key_notify_icon"));
            screen.addPreference(vibrate);
            screen.addPreference(list);
            screen.addPreference(icon);
            setPreferenceScreen(screen);
        }
    }

    /** Taps the preference's row and gives its dialog. */
    private static CustomDialog open(Screen screen, int row) {
        ListView rows = screen.getListView();
        screen.getPreferenceScreen().onItemClick(rows, null, row, row);
        return (CustomDialog) ShadowDialog.getLatestDialog();
    }

    private static void choose(CustomDialog dialog, int row) {
        ListView choices = (ListView) dialog.getCustomView();
        choices.performItemClick(choices.getAdapter().getView(row, null, choices), row, row);
        ShadowLooper.idleMainLooper();
    }

    private static void press(CustomDialog dialog, int button) {
        dialog.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void choicesAreStoredUnderTheirOwnKeysAndCancelStoresNothing() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(screen);

        CustomDialog dialog = open(screen, 0);
        choose(dialog, 1);
        press(dialog, R.id.button_positive);
        assertEquals("0,500,200,500", prefs.getString("pref_key_send_vibrate_pattern_show", null));
        assertEquals("0,500,200,500", prefs.getString("pref_key_send_vibrate_pattern", null));
        assertEquals("Long", screen.vibrate.getSummary().toString());

        dialog = open(screen, 0);
        choose(dialog, 0);
        press(dialog, R.id.button_negative);
        assertEquals("0,500,200,500", prefs.getString("pref_key_send_vibrate_pattern", null));
        assertEquals("Long", screen.vibrate.getSummary().toString());

        choose(open(screen, 1), 2);
        assertEquals("2", prefs.getString("pref_key_notify_mode", null));
        press(open(screen, 1), R.id.button_negative);
        assertEquals("2", prefs.getString("pref_key_notify_mode", null));
    }

    @Test
    public void notifyIconRowShowsTheMessageIcon() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        View row = screen.icon.getView(null, screen.getListView());
        ImageView icon = (ImageView) row.findViewById(android.R.id.icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertNotNull(icon.getDrawable());
    }
}

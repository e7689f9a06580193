/*
 * Tests three notification preference widgets on a PreferenceActivity built in setUp.
 * CustomVibratePatternPreference previews and stores a pattern, OverideListPreference stores a
 * tapped row at once and ignores cancel, and CustomNotifyIconPreference shows the message icon in
 * its row. Each test adds one preference to the empty screen, calls show to bind the screen and
 * flush the looper, and then clickRow opens it by list position. The dialog helpers always act on
 * the latest dialog, so they rely on the preference dialog being the last one shown. Stored values
 * are read from the default shared preferences.
 */
package com.jb.zerosms.ui.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerosms.ui.preference.notification.CustomNotifyIconPreference;
import com.jb.zerosms.ui.preference.notification.CustomVibratePatternPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification preferences on a settings screen. No preference screen of the app names them,
 * so the test builds one, as a preference XML would.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferenceDialogsTest {

    /** A settings screen holding the preferences the test adds. */
    public static class SettingsScreen extends PreferenceActivity {
    }

    /**
     * Vibrator patterns as comma-separated milliseconds: the leading 0 is the delay, and the
     * values after it alternate between on and off.
     */
    private static final String[] PATTERNS = {"0,200,100,200", "0,500", "0,100,50,100,50,100"};

    private PreferenceActivity activity;
    private PreferenceScreen screen;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // visible() attaches the window, so the list rows are laid out and can be clicked.
        activity = Robolectric.buildActivity(SettingsScreen.class).setup().visible().get();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The screen starts empty; tests add preferences to it before calling show.
        screen = activity.getPreferenceManager().createPreferenceScreen(activity);
    }

    private void show() {
        // Binding the screen builds the list; idling the looper runs the posted work before rows
        // are read.
        activity.setPreferenceScreen(screen);
        ShadowLooper.idleMainLooper();
    }

    private void clickRow(Preference pref) {
        ListView list = activity.getListView();
        // The row position equals the order only because each test adds one preference at order 0.
        shadowOf(list).performItemClick(pref.getOrder());
        ShadowLooper.idleMainLooper();
    }

    private ListView dialogList() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // dialog_list is the list inside the app's own dialog layout, not a platform id.
        return (ListView) dialog.findViewById(R.id.dialog_list);
    }

    private void clickDialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private CustomVibratePatternPreference vibratePreference(String key) {
        // Building from an attribute set sends the key and title through the XML constructor, as a
        // preference XML would.
        CustomVibratePatternPreference pref = new CustomVibratePatternPreference(activity,
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.key, key)
                        .addAttribute(android.R.attr.title, "Vibrate pattern").build());
        pref.setEntries(new String[] {"Short", "Long", "Triple"});
        pref.setEntryValues(PATTERNS);
        pref.setOrder(0);
        screen.addPreference(pref);
        return pref;
    }

    @Test
    public void vibratePatternChoiceIsStoredUnderItsOwnKeyAndPreviewed() {
        // The value ends up under this "_show" key and also under the key without the suffix, but
        // never under the receive key.
        CustomVibratePatternPreference pref = vibratePreference("pref_key_send_vibrate_pattern_show");
        show();

        clickRow(pref);
        ListView list = dialogList();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Long", list.getAdapter().getItem(1).toString());
        // Tapping a row plays its pattern on the vibrator at once, before any button is pressed.
        shadowOf(list).performItemClick(1);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(PATTERNS[1], join(shadowOf(vibrator).getPattern()));
        // Only the positive button stores the chosen pattern.
        clickDialogButton(R.id.button_positive);

        assertEquals(PATTERNS[1], prefs.getString("pref_key_send_vibrate_pattern_show", null));
        assertEquals(PATTERNS[1], prefs.getString("pref_key_send_vibrate_pattern", null));
        assertFalse(prefs.contains("pref_key_receive_vibrate_pattern"));
        // The summary becomes the chosen entry's label.
        assertEquals("Long", pref.getSummary().toString());

        // Cancel after choosing another row stores nothing.
        clickRow(pref);
        // Reopening the dialog checks the row that was stored.
        assertEquals(1, dialogList().getCheckedItemPosition());
        shadowOf(dialogList()).performItemClick(2);
        clickDialogButton(R.id.button_negative);
        assertEquals(PATTERNS[1], prefs.getString("pref_key_send_vibrate_pattern_show", null));
        assertEquals(PATTERNS[1], prefs.getString("pref_key_send_vibrate_pattern", null));
        assertEquals("Long", pref.getSummary().toString());
    }

    @Test
    public void listPreferenceStoresTheTappedRowAndCancelStoresNothing() {
        OverideListPreference pref = new OverideListPreference(activity);
        pref.setKey("pref_key_test_list");
        pref.setTitle("Mode");
        // With "%s" as the summary, getSummary returns the chosen entry's label, as the later
        // assert on "Auto" shows.
        pref.setSummary("%s");
        pref.setEntries(new String[] {"Off", "On", "Auto"});
        pref.setEntryValues(new String[] {"0", "1", "2"});
        pref.setOrder(0);
        List<Object> changes = new ArrayList<Object>();
        // Records every value passed to the change listener; "[2]" below proves exactly one
        // change.
        pref.setOnPreferenceChangeListener((p, v) -> changes.add(v));
        screen.addPreference(pref);
        show();

        clickRow(pref);
        ListView list = dialogList();
        assertEquals("Auto", list.getAdapter().getItem(2).toString());
        // Tapping a row stores the value and closes the dialog without a positive button.
        shadowOf(list).performItemClick(2);
        ShadowLooper.idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("2", prefs.getString("pref_key_test_list", null));
        assertEquals("[2]", changes.toString());
        assertEquals("Auto", pref.getSummary().toString());

        clickRow(pref);
        assertEquals(2, dialogList().getCheckedItemPosition());
        // Cancel leaves the stored "2" as it was.
        clickDialogButton(R.id.button_negative);
        assertEquals("2", prefs.getString("pref_key_test_list", null));
    }

    @Test
    public void notifyIconPreferenceShowsTheMessageIcon() {
        CustomNotifyIconPreference pref = new CustomNotifyIconPreference(activity);
        pref.setTitle("Notification icon");
        pref.setOrder(0);
        screen.addPreference(pref);
        show();

        // Child 0 is the only row on the screen.
        View row = activity.getListView().getChildAt(0);
        ImageView icon = (ImageView) row.findViewById(android.R.id.icon);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // getCreatedFromResId tells which drawable resource the icon was loaded from.
        assertEquals(R.drawable.state_notify_msg, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("Notification icon", ((TextView) row.findViewById(android.R.id.title)).getText());
    }

    /**
     * Turns the vibrator's pattern back into the PATTERNS format, for example {0, 500} gives
     * "0,500"; an empty array gives "".
     */
    private static String join(long[] pattern) {
        StringBuilder sb = new StringBuilder();
        for (long p : pattern) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(p);
        }
        return sb.toString();
    }
}

/*
 * Checks the interception settings screen. Tapping its rows starts the matching editor screens,
 * and the stranger switch swaps which entries the blocker_contact_settings group holds. Each tap
 * goes through the screen's ListView, as a user's would, so only preferences currently shown can
 * be tapped.
 */
package com.jb.zerocontacts.intercept.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InterceptSetActivityTest {

    /** Taps the preference's row in the screen's list. */
    private static void tap(InterceptSetActivity activity, String key) {
        // Drains pending main-looper work first, so the adapter reflects changes such as the swap
        // made by the stranger switch.
        ShadowLooper.idleMainLooper();
        Preference pref = activity.findPreference(key);
        ListView list = activity.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Matched by identity, because the adapter's items are the Preference objects
            // themselves; position i is then the row to click.
            if (adapter.getItem(i) == pref) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A preference that is not in the adapter has no row, so asking to tap it fails the test.
        throw new AssertionError(key + " not shown");
    }

    @Test
    public void entriesOpenTheirScreensAndStrangerSwitchSwapsThem() {
        InterceptSetActivity activity = Robolectric.buildActivity(InterceptSetActivity.class).setup().get();
        PreferenceGroup category = (PreferenceGroup) activity.findPreference("blocker_contact_settings");
        // With the stranger switch off at start, the group holds the category entry and not the
        // white-list one.
        assertNull(category.findPreference("pref_key_edit_contact_white_list"));

        tap(activity, "pref_key_edit_contact_black_list");
        Intent black = shadowOf(activity).getNextStartedActivity();
        assertEquals(InterceptEditWhitesBlacksActivity.class.getName(), black.getComponent().getClassName());
        // The black-list editor gets type 0; the white-list entry below passes 1 to the same
        // screen.
        assertEquals(0, black.getIntExtra("type", -1));
        tap(activity, "pref_key_edit_contact_category_list");
        assertEquals(InterceptCategoryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Tapping the switch row turns it on. The true value appears both in the default shared
        // preferences and in InterceptConfigManager's getShowStranger.
        tap(activity, "pref_key_contact_stranger");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_key_contact_stranger", false));
        assertTrue(InterceptConfigManager.getInstance(activity).getShowStranger());
        // Once strangers are switched on, the category entry leaves the group and the white-list
        // entry takes its place.
        assertNull(category.findPreference("pref_key_edit_contact_category_list"));
        assertNotNull(category.findPreference("pref_key_edit_contact_white_list"));
        tap(activity, "pref_key_edit_contact_white_list");
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
    }
}

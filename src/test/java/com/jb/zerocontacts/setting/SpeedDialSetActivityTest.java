/*
 * Tests the speed-dial grid of nine keys. It adds two contacts and one call, opens the activity
 * and sets keys through the options list that a grid tap shows. Position 1 is set from the call
 * log, position 2 by typing a number, and position 3 through the contacts picker. Picker results
 * are handed back with receiveResult, and after pause and stop the number stored for each key is
 * read from preferences. layout and choose make rows clickable by laying out the list before a
 * child is taken.
 */
package com.jb.zerocontacts.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CallLog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.godialer.Phone;
import com.jb.godialer.R;
import com.jb.zerocontacts.calllog.SelectCallLogActivity;
import com.jb.zerosms.ui.PrefUtil;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.dialog.ListDialog;
import com.jb.zerosms.ui.zerocontact.ZeroSelectContactsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpeedDialSetActivityTest {

    /**
     * The list is measured and laid out into a 480 by 2000 box so its children exist. getChildAt
     * counts visible children, so it matches the adapter position only while the list sits at its
     * top and the row fits that height.
     */
    private static View layout(android.widget.AbsListView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(position);
    }

    /**
     * Clicks an entry in the list of the latest ListDialog, which must be the options dialog
     * opened by the last grid tap.
     */
    private static void choose(int item) {
        ListView list = ((ListDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(layout(list, item), item, item);
    }

    @Test
    public void keysAreSetFromTheCallLogContactsOrTypedAndStored() throws Exception {
        Phone.install();
        Phone.addContact("Anna", "5551234");
        Phone.addContact("Ben", "5552222");
        Phone.addCall("5551234", CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis(), 30);
        ActivityController<SpeedDialSetActivity> c = Robolectric.buildActivity(SpeedDialSetActivity.class).setup();
        SpeedDialSetActivity a = c.get();
        GridView grid = a.findViewById(R.id.gridview);
        assertEquals(9, grid.getAdapter().getCount());

        // Position 0 answers with a toast. Positions 1 to 3 end up stored as speeddial_2 to
        // speeddial_4, as the checks at the end show.
        grid.performItemClick(layout(grid, 0), 0, 0);
        assertEquals(a.getString(R.string.quicknum_setting_num1click1), ShadowToast.getTextOfLatestToast());

        grid.performItemClick(layout(grid, 1), 1, 1);
        choose(1);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SelectCallLogActivity.class.getName(), pick.getComponent().getClassName());
        // The call-log picker must be asked with SELECT_TYPE 1. Its result comes back as a
        // one-number list, and the row then shows Anna, who owns 5551234.
        assertEquals(1, pick.getIntExtra(SelectCallLogActivity.SELECT_TYPE, 0));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                SelectCallLogActivity.SELECTED_RESULT, new ArrayList<String>(Arrays.asList("5551234"))));
        assertEquals("Anna", ((TextView) layout(grid, 1).findViewById(R.id.name)).getText().toString());

        grid.performItemClick(layout(grid, 2), 2, 2);
        choose(2);
        // The typed option opens a CustomDialog with a phone_num field. The looper is idled after
        // the positive click so work posted by it runs before the next tap.
        CustomDialog typed = (CustomDialog) ShadowDialog.getLatestDialog();
        ((EditText) typed.getCustomView().findViewById(R.id.phone_num)).setText("5550000");
        typed.findViewById(R.id.button_positive).performClick();
        ShadowLooper.idleMainLooper();

        grid.performItemClick(layout(grid, 3), 3, 3);
        choose(0);
        ShadowActivity.IntentForResult contacts = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ZeroSelectContactsActivity.class.getName(), contacts.intent.getComponent().getClassName());
        // The picker is built from the requested intent because its result comes from its own list
        // click. The loop waits, up to 6000 rounds of 10 ms, for the progress view to become GONE.
        ZeroSelectContactsActivity picker = Robolectric.buildActivity(ZeroSelectContactsActivity.class, contacts.intent).setup().get();
        ListView people = picker.findViewById(R.id.list);
        for (int i = 0; i < 6000 && picker.findViewById(R.id.progress).getVisibility() != View.GONE; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        // Rows are scanned for the number view showing 5552222, which is Ben. Rows without a
        // number view are skipped by the null check.
        for (int i = 0; i < people.getAdapter().getCount(); i++) {
            TextView number = layout(people, i).findViewById(R.id.number);
            if (number != null && "5552222".contentEquals(number.getText())) {
                people.performItemClick(people.getChildAt(i), i, people.getItemIdAtPosition(i));
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result is returned with null data, yet key 4 must then show Ben. So the choice
        // reaches this activity some other way than through the returned intent.
        shadowOf(a).receiveResult(contacts.intent, Activity.RESULT_OK, null);
        assertEquals("Ben", ((TextView) layout(grid, 3).findViewById(R.id.name)).getText().toString());

        // Stored numbers are read only after pause and stop, by which time all three keys must be
        // saved.
        c.pause().stop();
        assertEquals("5552222", PrefUtil.getPreferences(a).getString("key_dial_speeddial_4", ""));
        assertEquals("5551234", PrefUtil.getPreferences(a).getString("key_dial_speeddial_2", ""));
        assertEquals("5550000", PrefUtil.getPreferences(a).getString("key_dial_speeddial_3", ""));
    }
}

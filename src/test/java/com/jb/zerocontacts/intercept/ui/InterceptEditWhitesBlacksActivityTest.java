/*
 * Tests the black and white list editor, opened with a type extra of 0 for the black list and 1
 * for the white list. Each test presses the add button and picks a row of the resulting
 * ListDialog. It then either types into the CustomDialog or answers the picker activity it started
 * through receiveResult. Results are checked on the list rows, on the interceptPhoneNums provider
 * columns _phoneNumber, _category and _isIntercept, and by opening a new activity to see what
 * persisted.
 */
package com.jb.zerocontacts.intercept.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.godialer.Phone;
import com.jb.godialer.R;
import com.jb.zerocontacts.calllog.SelectCallLogActivity;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.dialog.ListDialog;
import com.jb.zerosms.ui.zerocontact.BatchSelectionManager;
import com.jb.zerosms.ui.zerocontact.ZeroSelectContactsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InterceptEditWhitesBlacksActivityTest {

    /**
     * Provider URI for the stored intercept numbers; count queries it to check the persisted
     * _category and _isIntercept values.
     */
    private static final Uri NUMS = Uri.parse("content://com.jb.gocontacts.intercept.dataprovider/interceptPhoneNums");

    @Before
    public void setUp() {
        Phone.install();
    }

    /**
     * Passes the list type in the type extra and idles the main looper, so loading work posted
     * during setup runs before the test reads the list.
     */
    private static InterceptEditWhitesBlacksActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterceptEditWhitesBlacksActivity.class)
                .putExtra("type", type);
        InterceptEditWhitesBlacksActivity activity = Robolectric.buildActivity(
                InterceptEditWhitesBlacksActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Opens the add menu and picks its row. */
    private static void add(Activity activity, int row) {
        activity.findViewById(R.id.add_button).performClick();
        ListDialog menu = (ListDialog) ShadowDialog.getLatestDialog();
        // In these tests the menu rows are 0 for the call-log picker, 1 for the contact picker, 2
        // for a typed number and 3 for a typed prefix.
        menu.getListView().performItemClick(null, row, row);
    }

    /** Types into the latest dialog's edit box and presses its OK button. */
    private static void typeAndConfirm(String text) {
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.mid_editbox)).setText(text);
        dialog.findViewById(R.id.button_positive).performClick();
    }

    private static View row(Activity activity, int position) {
        ListView list = ((InterceptEditWhitesBlacksActivity) activity).getListView();
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Counts rows in the numbers table matching the selection, where a null selection counts every
     * row; the cursor is closed in finally.
     */
    private static int count(String selection, String... args) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(NUMS, null, selection, args, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void blackListTakesTypedAndCallLogNumbersAndRemoveIsForGood() throws Exception {
        InterceptEditWhitesBlacksActivity activity = open(0);
        add(activity, 2);
        typeAndConfirm("5550123");
        assertEquals("Number: 5550123", text(row(activity, 0), R.id.number));

        add(activity, 0);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectCallLogActivity.class.getName(), picker.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<String>();
        // A formatted pick; the row checked below is stored as the digits 5550199 alone, so
        // punctuation is stripped before saving.
        picked.add("(555) 019-9");
        // Replies the way the call-log picker does, with the picks under the SELECTED_RESULT
        // extra.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("SELECTED_RESULT", picked));
        InterceptCategoryActivityTest.waitFor(() -> activity.getListView().getAdapter().getCount() == 2);
        // Black-list entries taken from the call log are stored with _category 2 and _isIntercept
        // 1.
        assertEquals(1, count("_phoneNumber=? AND _category=2 AND _isIntercept=1", "5550199"));

        // Removing row 0, the typed entry 5550123, asks for confirmation; the positive button
        // deletes it from the list and the provider.
        row(activity, 0).findViewById(R.id.remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        assertEquals(1, activity.getListView().getAdapter().getCount());
        assertEquals(0, count("_phoneNumber=?", "5550123"));
        // A fresh activity still shows one row, so the removal persisted.
        final ListView reopened = open(0).getListView();
        InterceptCategoryActivityTest.waitFor(() -> reopened.getAdapter().getCount() == 1);
    }

    @Test
    public void whiteListTakesContactsAndPrefixes() throws Exception {
        // Seeds a contact whose id goes into the selection cache below.
        long id = Phone.addContact("Ann", "5550111");
        InterceptEditWhitesBlacksActivity activity = open(1);
        add(activity, 3);
        typeAndConfirm("0900");
        // Prefix entries show with the Prefix: label and are stored with _category 1, as checked
        // further down.
        assertEquals("Prefix: 0900", text(row(activity, 0), R.id.number));

        // The prefix already on the list goes to the picker with the picks and comes back a prefix.
        add(activity, 1);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZeroSelectContactsActivity.class.getName(), picker.getComponent().getClassName());
        // The contact picker is started in contactlist_mode 2; the test then fills batch cache 2
        // with the contact and replies with an empty intent, so the activity reads the picks from
        // that cache.
        assertEquals(2, picker.getIntExtra("contactlist_mode", 0));
        BatchSelectionManager.getInstance().getCache(2).add(id, "5550111", "Ann");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent());
        InterceptCategoryActivityTest.waitFor(() -> activity.getListView().getAdapter().getCount() == 2);
        assertEquals("Ann", text(row(activity, 1), R.id.name));
        // White-list numbers are stored with _category 3 and _isIntercept 0, while the prefix
        // keeps _category 1.
        assertEquals(1, count("_phoneNumber=? AND _category=3 AND _isIntercept=0", "5550111"));
        assertEquals(1, count("_phoneNumber=? AND _category=1", "0900"));
        final InterceptEditWhitesBlacksActivity reopened = open(1);
        InterceptCategoryActivityTest.waitFor(() -> reopened.getListView().getAdapter().getCount() == 2);
        // After reopening, the prefix is still row 0 of the two.
        assertEquals("Prefix: 0900", text(row(reopened, 0), R.id.number));
    }

    @Test
    public void recreatedWhiteListStaysTheWhiteList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterceptEditWhitesBlacksActivity.class)
                .putExtra("type", 1);
        InterceptEditWhitesBlacksActivity activity = Robolectric.buildActivity(
                InterceptEditWhitesBlacksActivity.class, intent).setup().recreate().get();
        assertEquals(activity.getString(R.string.intercept_sms_whitelist_management), text(activity.getWindow()
                .getDecorView(), R.id.top_panel_title_name));
        add(activity, 2);
        typeAndConfirm("5550124");
        // A number typed into the recreated white list gets the white-list values, _category 3 and
        // _isIntercept 0.
        assertEquals(1, count("_phoneNumber=? AND _category=3 AND _isIntercept=0", "5550124"));
    }

    @Test
    public void emptyNumberAndPrefixAreRefusedWithTheirToasts() {
        InterceptEditWhitesBlacksActivity activity = open(0);
        add(activity, 2);
        // Spaces alone are refused like an empty number and bring the add-contact hint toast.
        typeAndConfirm("  ");
        assertEquals(activity.getString(R.string.privatebox_add_private_contact_hint), ShadowToast.getTextOfLatestToast());
        add(activity, 3);
        // An empty prefix brings its own toast.
        typeAndConfirm("");
        assertEquals(activity.getString(R.string.null_number_prefix_tip), ShadowToast.getTextOfLatestToast());
        // The contact picker closed with nothing picked adds nothing.
        add(activity, 1);
        // Answers the contact picker with RESULT_OK while the contact cache holds nothing.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        assertEquals(0, activity.getListView().getAdapter().getCount());
        // Neither refused entry nor the empty picker reply stored any row.
        assertFalse(count(null) > 0);
    }
}

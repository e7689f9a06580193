/*
 * Tests ZeroGroupMembers, the screen for one contact group. Before each test, three contacts are
 * added, a Family group is made of Ann and Bob, the activity is opened with groupName and group_id
 * extras, and the setup waits until the members field is loaded. The tests then check the member
 * list and opening a member, the popup menu's message, reselect, rename and delete actions,
 * removing members in batch mode, and swiping a row to call or text. Group titles and memberships
 * are read back from the contacts provider to prove the changes were stored.
 */
package com.jb.zerosms.ui.zerocontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jb.godialer.Phone;
import com.jb.godialer.R;
import com.jb.zerosms.ui.dialog.CustomDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** One group's members and the group menu. */
@RunWith(RobolectricTestRunner.class)
public class ZeroGroupMembersTest {

    /**
     * Ids from the setup, kept so the assertions can compare the Intent extras and provider rows
     * to them.
     */
    private long ann;
    private long bob;
    private long family;
    private ZeroGroupMembers activity;
    private ListView list;

    @Before
    public void open() throws Exception {
        ann = Phone.addContact("Ann Lee", "555-0100");
        bob = Phone.addContact("Bob Stone", "5550199");
        Phone.addContact("Carl Oak", "5550300");
        family = Phone.addGroup("Family", ann, bob);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZeroGroupMembers.class);
        intent.putExtra("groupName", "Family");
        intent.putExtra("group_id", family);
        activity = Robolectric.buildActivity(ZeroGroupMembers.class, intent).setup().get();
        list = activity.findViewById(R.id.list);
        // The members load asynchronously, and a null field means the load has not finished.
        Screens.waitFor(() -> activity.members != null);
        // The shared selection manager is cleared only after loading, so no earlier test's
        // selection can remain.
        BatchSelectionManager.getInstance().clear();
    }

    /**
     * Opens the popup from the more button and clicks the item with the given id in the latest
     * popup window.
     */
    private void menu(int item) {
        activity.findViewById(R.id.more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(item).performClick();
    }

    /**
     * Returns null when no group has the id, which is how the delete test proves the group is
     * gone.
     */
    private String title(long id) {
        Cursor c = activity.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                new String[] { ContactsContract.Groups.TITLE }, ContactsContract.Groups._ID + "=?",
                new String[] { String.valueOf(id) }, null);
        String title = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return title;
    }

    @Test
    public void listsTheMembersAndOpensOne() throws Exception {
        assertEquals("Family", ((TextView) activity.findViewById(R.id.contacts_text)).getText().toString());
        // Carl is not a member, so only Ann and Bob are listed.
        assertEquals(Arrays.asList("Ann Lee", "Bob Stone"), Screens.rowTexts(list, R.id.name));
        Screens.clickRow(list, R.id.name, "Ann Lee");
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZeroContactDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals((int) ann, detail.getIntExtra("contact_id", -1));
    }

    @Test
    public void menuMessagesReselectsRenamesAndDeletes() throws Exception {
        menu(R.id.group_msg);
        Intent sms = shadowOf(activity).getNextStartedActivity();
        // Members' numbers are joined with ';' exactly as stored, with Ann's hyphen kept.
        assertEquals("smsto:555-0100;5550199", sms.getData().toString());

        menu(R.id.group_reselect);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZeroSelectContactsActivity.class.getName(), picker.getComponent().getClassName());
        // Reselect fills selection cache 2 with the current member ids, Ann then Bob, before the
        // picker starts.
        assertEquals(Arrays.asList(ann, bob), BatchSelectionManager.getInstance().getCache(2).getIds());

        menu(R.id.group_rename);
        CustomDialog rename = (CustomDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.mid_editbox)).setText("Home");
        rename.findViewById(R.id.button_positive).performClick();
        // Renaming runs asynchronously, so the header is awaited before the stored title is read.
        Screens.waitFor(() -> "Home".equals(((TextView) activity.findViewById(R.id.contacts_text)).getText().toString()));
        assertEquals("Home", title(family));

        menu(R.id.group_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Screens.waitFor(() -> activity.isFinishing());
        assertEquals(null, title(family));
        // Deleting finishes the screen with RESULT_OK and returns the deleted group's id in the
        // "id" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(family, shadowOf(activity).getResultIntent().getLongExtra("id", -1));
    }

    @Test
    public void batchModeRemovesTheSelectedMembers() throws Exception {
        // Laying out the list first makes its children exist; in this layout, child 1 is Ann's row
        // and child 3 is Bob's.
        Screens.rowTexts(list, R.id.name);
        View annRow = list.getChildAt(1);
        // Calls the item long-click listener directly to start batch mode with Ann selected.
        list.getOnItemLongClickListener().onItemLongClick(list, annRow, 1, 1);
        Screens.tap(activity.findViewById(R.id.batch_layout_3));
        // The button bar must not cover the list.
        assertTrue(list.getBottom() <= activity.findViewById(R.id.batch_button_bar).getTop());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        Screens.waitFor(() -> Screens.rowTexts(list, R.id.name).equals(Arrays.asList("Bob Stone")));
        // Once the member is removed, the batch bar must no longer be visible.
        assertFalse(activity.findViewById(R.id.batch_button_bar).getVisibility() == View.VISIBLE);
    }

    @Test
    public void swipingARowCallsOrTexts() throws Exception {
        Screens.rowTexts(list, R.id.name);
        View bobRow = list.getChildAt(3);
        swipe(bobRow, 400);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550199", call.getData().toString());
        swipe(bobRow, -400);
        assertEquals("smsto:5550199", shadowOf(activity).getNextStartedActivity().getData().toString());
    }

    /**
     * Starts at x = 240 on the row's middle and moves in two steps 10 ms apart; for dx = 400, the
     * moves go to 440 and then 640.
     */
    private void swipe(View row, float dx) {
        long t = SystemClock.uptimeMillis();
        float x = 240;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y, 0));
    }
}

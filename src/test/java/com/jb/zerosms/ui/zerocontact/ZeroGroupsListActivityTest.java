/*
 * Tests ZeroGroupsListActivity, which lists contact groups with their member counts, opens a
 * group's members screen and creates new groups. Creating a group goes through a name dialog and
 * then through the members screen, which opens the contact picker right away for a new group. The
 * picker's choice is passed back through selection cache 2 before a RESULT_OK result is delivered,
 * and the stored group memberships are then read from the provider.
 */
package com.jb.zerosms.ui.zerocontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jb.godialer.Phone;
import com.jb.godialer.R;
import com.jb.zerosms.ui.dialog.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The groups list and creating a group. */
@RunWith(RobolectricTestRunner.class)
public class ZeroGroupsListActivityTest {

    /**
     * Returns the display names of the Data rows that match the selection, in the provider's
     * order; the cursor is closed before returning.
     */
    private static List<String> column(String sql, String... args) {
        List<String> values = new ArrayList<String>();
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] { ContactsContract.Data.DISPLAY_NAME }, sql, args, null);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    @Test
    public void listsGroupsWithCountsAndOpensOne() throws Exception {
        long ann = Phone.addContact("Ann Lee", "555-0100");
        long bob = Phone.addContact("Bob Stone", "5550199");
        long family = Phone.addGroup("Family", ann, bob);
        Phone.addGroup("Work", bob);
        ZeroGroupsListActivity activity = Robolectric.setupActivity(ZeroGroupsListActivity.class);
        final ListView list = activity.findViewById(R.id.list);
        // Groups load asynchronously, so the test waits until both are in the adapter.
        Screens.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("Family", "Work"), Screens.rowTexts(list, R.id.group_name));
        // Counts are shown as a leading space followed by the member count in parentheses: Family
        // has 2 members and Work has 1.
        assertEquals(Arrays.asList(" (2)", " (1)"), Screens.rowTexts(list, R.id.count));

        Screens.clickRow(list, R.id.group_name, "Family");
        Intent members = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZeroGroupMembers.class.getName(), members.getComponent().getClassName());
        assertEquals("Family", members.getStringExtra("groupName"));
        // The group id is passed as a long extra, next to the group name.
        assertEquals(family, members.getLongExtra("group_id", -1));
    }

    @Test
    public void createsAGroupAndAddsThePickedContacts() throws Exception {
        long ann = Phone.addContact("Ann Lee", "555-0100");
        Phone.addGroup("Family", ann);
        final ZeroGroupsListActivity activity = Robolectric.setupActivity(ZeroGroupsListActivity.class);
        final ListView list = activity.findViewById(R.id.list);
        Screens.waitFor(() -> list.getAdapter().getCount() == 1);

        activity.findViewById(R.id.add).performClick();
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        View ok = dialog.findViewById(R.id.button_positive);
        EditText name = dialog.findViewById(R.id.mid_editbox);
        // OK stays disabled while the name is empty and also for a name that already exists, which
        // additionally raises the group_exists toast.
        assertFalse(ok.isClickable());
        name.setText("Family");
        assertFalse(ok.isClickable());
        assertEquals(activity.getString(R.string.group_exists), ShadowToast.getTextOfLatestToast());
        name.setText("Friends");
        assertTrue(ok.isClickable());
        ok.performClick();

        // The new group opens its members screen, which opens the picker for the new group.
        Screens.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The members screen is opened with the new_group flag and the id of the group that was
        // just inserted.
        assertTrue(next.getBooleanExtra("new_group", false));
        long id = next.getLongExtra("group_id", -1);
        Cursor c = activity.getContentResolver().query(ContactsContract.Groups.CONTENT_URI,
                new String[] { ContactsContract.Groups.TITLE }, ContactsContract.Groups._ID + "=?",
                new String[] { String.valueOf(id) }, null);
        assertTrue(c.moveToFirst());
        assertEquals("Friends", c.getString(0));
        c.close();

        ZeroGroupMembers members = Robolectric.buildActivity(ZeroGroupMembers.class, next).setup().get();
        // Creating the members screen from that Intent has already started the picker.
        Intent picker = shadowOf(members).getNextStartedActivity();
        assertEquals(ZeroSelectContactsActivity.class.getName(), picker.getComponent().getClassName());
        // Stands in for the picker by putting Ann's id in selection cache 2, which the members
        // screen reads once the result arrives.
        BatchSelectionManager.getInstance().getCache(2).add(ann);
        shadowOf(members).receiveResult(picker, Activity.RESULT_OK, null);
        // Only Ann's membership row may point at the new group.
        assertEquals(Arrays.asList("Ann Lee"), column(ContactsContract.Data.MIMETYPE + "=? AND "
                + ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID + "=?",
                ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(id)));
    }
}

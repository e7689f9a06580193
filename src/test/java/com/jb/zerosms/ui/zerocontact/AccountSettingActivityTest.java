/*
 * Tests AccountSettingActivity, which lists a header row and one row per contact account, each
 * with a check box, and stores each account's choice as a boolean preference. One local contact
 * and one contact in a com.google account are added through Phone before the activity starts. The
 * test unchecks that account, checks the stored flag and the check boxes, and waits until
 * ContactManager's contacts no longer include the hidden account's contact. It then taps the
 * header row, which checks every account again.
 */
package com.jb.zerosms.ui.zerocontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.jb.godialer.Phone;
import com.jb.godialer.R;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Choosing which accounts' contacts the lists show. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingActivityTest {

    /**
     * Reads the names of the contacts currently in the data source, in its order.
     */
    private static List<String> names() {
        List<String> names = new ArrayList<String>();
        for (ContactDataItem item : ContactManager.getInstance().getDataSource().getContacts()) {
            names.add(item.getName());
        }
        return names;
    }

    @Test
    public void uncheckingAnAccountHidesItsContacts() throws Exception {
        Phone.addContact("Ann Lee", "555-0100");
        Phone.addContactInAccount("com.google", "me@example.com", "Bob Stone", "5550199");
        AccountSettingActivity activity = Robolectric.setupActivity(AccountSettingActivity.class);
        ListView list = activity.findViewById(R.id.list);
        // The rows are the header, "Phone" for local contacts, and then each account by name.
        assertEquals(Arrays.asList("All accounts", "Phone", "me@example.com"), Screens.rowTexts(list, R.id.name));

        Screens.clickRow(list, R.id.name, "me@example.com");
        // The key is "pref_key_show_account_" plus the account name; the default of true means a
        // false result can only come from a stored value.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("pref_key_show_account_me@example.com", true));
        Screens.rowTexts(list, R.id.name);
        assertFalse(((CheckBox) list.getChildAt(2).findViewById(R.id.checkbox)).isChecked());
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
        // Once any account is unchecked, the header row is unchecked too.
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
        // The test waits for the contact list to change rather than reading it just once.
        Screens.waitFor(() -> names().equals(Arrays.asList("Ann Lee")));

        // The header box selects every account again.
        Screens.clickRow(list, R.id.name, "All accounts");
        // After the header is tapped, the account that was hidden is checked again.
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.checkbox)).isChecked());
        Screens.waitFor(() -> names().equals(Arrays.asList("Ann Lee", "Bob Stone")));
    }
}

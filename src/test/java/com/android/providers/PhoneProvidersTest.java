package com.android.providers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The joins, lookups and cascades of the phone's providers that the app's queries rest on. */
@RunWith(RobolectricTestRunner.class)
public class PhoneProvidersTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void contactsAndCallLogJoinLookUpAndCascade() {
        long ann = com.jb.godialer.Phone.addContact("Ann Lee", "+86 138 0013 8000", "555-0100");
        long bob = com.jb.godialer.Phone.addContactInAccount("com.google", "me@example.com", "Bob Stone", "5550199");
        com.jb.godialer.Phone.star(bob);
        long family = com.jb.godialer.Phone.addGroup("Family", ann, bob);

        // Phone rows carry their contact's fields; a selection on a joined column works.
        List<String> rows = strings(Phone.CONTENT_URI, new String[] {Phone.DISPLAY_NAME, Phone.NUMBER,
                Phone.CONTACT_ID, Phone.STARRED, ContactsContract.RawContacts.ACCOUNT_TYPE},
                Phone.STARRED + " = ?", new String[] {"1"}, null);
        assertEquals("[Bob Stone|5550199|" + bob + "|1|com.google]", rows.toString());

        // PhoneLookup meets another form of a number; the filter URIs match name words and digits.
        assertEquals("[" + ann + "|Ann Lee]", strings(Uri.withAppendedPath(ContactsContract.PhoneLookup
                .CONTENT_FILTER_URI, Uri.encode("13800138000")), new String[] {ContactsContract.PhoneLookup._ID,
                ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null).toString());
        assertEquals("[Bob Stone]", strings(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI,
                "sto"), new String[] {ContactsContract.Contacts.DISPLAY_NAME}, null, null, null).toString());
        assertEquals("[555-0100]", strings(Uri.withAppendedPath(Phone.CONTENT_FILTER_URI, "0100"),
                new String[] {Phone.NUMBER}, null, null, null).toString());
        assertEquals("[Family|2]", strings(ContactsContract.Groups.CONTENT_SUMMARY_URI, new String[] {
                ContactsContract.Groups.TITLE, ContactsContract.Groups.SUMMARY_COUNT}, null, null, null).toString());

        // Deleting a contact takes its raw contact, its data and its group membership along.
        assertEquals(1, resolver.delete(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, ann),
                null, null));
        assertTrue(strings(ContactsContract.Data.CONTENT_URI, new String[] {ContactsContract.Data._ID},
                ContactsContract.Data.CONTACT_ID + " = ?", new String[] {String.valueOf(ann)}, null).isEmpty());
        assertTrue(strings(ContactsContract.RawContacts.CONTENT_URI, new String[] {"_id"},
                ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[] {String.valueOf(ann)}, null).isEmpty());
        assertEquals("[1]", strings(ContactsContract.Groups.CONTENT_SUMMARY_URI, new String[] {
                ContactsContract.Groups.SUMMARY_COUNT}, "_id = ?", new String[] {String.valueOf(family)}, null)
                .toString());

        // The call log: cached name from the contacts, the app's grouping and LIMIT forms, IN deletes.
        com.jb.godialer.Phone.addCall("5550199", CallLog.Calls.MISSED_TYPE, 1000L, 0);
        com.jb.godialer.Phone.addCall("5550199", CallLog.Calls.INCOMING_TYPE, 2000L, 30);
        com.jb.godialer.Phone.addCall("5550123", CallLog.Calls.OUTGOING_TYPE, 3000L, 5);
        assertEquals("[5550123|null, 5550199|Bob Stone]", strings(CallLog.Calls.CONTENT_URI,
                new String[] {CallLog.Calls.NUMBER, CallLog.Calls.CACHED_NAME}, "1=1) GROUP BY (number", null,
                "number").toString());
        assertEquals("[5550123]", strings(CallLog.Calls.CONTENT_URI, new String[] {CallLog.Calls.NUMBER}, null,
                null, CallLog.Calls.DATE + " DESC LIMIT 1").toString());
        assertEquals(1, resolver.delete(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER + " IN ('5550199') AND "
                + CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE, null));
        assertEquals(2, strings(CallLog.Calls.CONTENT_URI, new String[] {"_id"}, null, null, null).size());

        com.jb.godialer.Phone.addSimContact("Sim One", "10086");
        assertEquals("[Sim One|10086]", strings(Uri.parse("content://icc/adn"), new String[] {"name", "number"},
                null, null, null).toString());
        assertFalse(strings(ContactsContract.Contacts.CONTENT_URI, new String[] {"_id"}, null, null, null)
                .contains(String.valueOf(ann)));
    }

    private List<String> strings(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> rows = new ArrayList<String>();
        Cursor c = resolver.query(uri, projection, selection, args, sort);
        try {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        } finally {
            c.close();
        }
        return rows;
    }
}

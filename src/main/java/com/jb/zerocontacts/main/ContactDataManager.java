/*
 * Holds one process-wide ContactDataManager that caches the phone's contacts as ContactRecord
 * objects, reads SIM contacts on demand, and writes imported contacts through a batch of provider
 * inserts. getContacts builds the cache once from the Phone table, grouping rows by contact id. A
 * successful importContact calls clearData, so the next getContacts read includes the new contact.
 * The record and detail helpers build every record here: the name becomes the parent and each
 * number becomes a child. The call-log deletes keep no state here and hand each call to a new
 * CallLogManager.
 */
package com.jb.zerocontacts.main;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import com.jb.zerocontacts.calllog.CallLogManager;
import com.jb.zerocontacts.model.ContactRecord;
import com.jb.zerocontacts.model.ContactDetail;
import com.jb.zerosms.MmsApp;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's contact and call-log data: the phone's contacts as records, the SIM card's contacts
 * for the import, and the call-log deletes (handed on to CallLogManager).
 */
public class ContactDataManager {
    /**
     * getSimContacts queries this URI for just the name and number columns and reads them by
     * position 0 and 1.
     */
    private static final Uri SIM_URI = Uri.parse("content://icc/adn");

    private static ContactDataManager instance;

    private List contacts;

    private ContactDataManager() {
    }

    /**
     * Synchronized lazy creation, so two threads asking first still share one instance and one
     * contacts cache.
     */
    public static synchronized ContactDataManager getInstance() {
        if (instance == null) {
            instance = new ContactDataManager();
        }
        return instance;
    }

    /**
     * Deletes the rows of the numbers of this type (-1: any type; all: the whole log).
     */
    public boolean deleteCallLogs(List numbers, int type, boolean all) {
        // A new CallLogManager is made for each call, so nothing carries over between deletes.
        return new CallLogManager().deleteCallLogs(numbers, type, all);
    }

    /**
     * Deletes the rows with these ids.
     */
    public boolean deleteCallLogs(List ids) {
        return new CallLogManager().deleteCallLogsByIds(ids);
    }

    /**
     * The SIM card's contacts, one record each: the name as parent, the number as child. Empty
     * when the card can't be read.
     */
    public List getSimContacts() {
        List list = new ArrayList();
        try {
            // A RuntimeException from the query or the row reads ends the loop, and the records
            // read before it are still returned.
            Cursor c = resolver().query(SIM_URI, new String[]{"name", "number"}, null, null, null);
            if (c != null) {
                while (c.moveToNext()) {
                    // A row with a null number gives a record with no children, because record
                    // skips a null number.
                    list.add(record(c.getString(0), c.getString(1)));
                }
                c.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Adds the record's contact to the phone; false when it has no number or a contact already
     * has it.
     */
    public boolean importContact(ContactRecord record) {
        if (record.children == null || record.children.isEmpty()) {
            return false;
        }
        // Only the first child's number is imported; any further children are ignored.
        String number = ((ContactDetail) record.children.get(0)).number;
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // The duplicate test is exact string equality, so "555 1234" and "5551234" count as
        // different numbers and both would be imported.
        Cursor c = resolver().query(Phone.CONTENT_URI, new String[]{Phone._ID},
                Phone.NUMBER + "=?", new String[]{number}, null);
        // With a null cursor the duplicate check is skipped and the insert goes ahead.
        if (c != null) {
            boolean known = c.getCount() > 0;
            c.close();
            if (known) {
                return false;
            }
        }
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        // The raw contact is operation 0 with no account; the later inserts take its new id
        // through a back reference to index 0.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        // The name row is added only for a non-empty parent name; otherwise the contact gets a
        // number and no name.
        if (record.parent != null && !TextUtils.isEmpty(record.parent.name)) {
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                    .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(StructuredName.DISPLAY_NAME, record.parent.name).build());
        }
        ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, number)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        try {
            // On any exception the cache is left as it is and false is returned.
            resolver().applyBatch(ContactsContract.AUTHORITY, ops);
            clearData();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Forgets the contacts read, so getContacts reads them again.
     */
    public synchronized void clearData() {
        // Synchronized like getContacts, so a clear cannot interleave with a rebuild of the list.
        contacts = null;
    }

    /**
     * The phone's contacts, one record each with its numbers as children.
     */
    public synchronized List getContacts() {
        // The list is built only while the cache is empty and is reused until clearData.
        if (contacts == null) {
            // LinkedHashMap keeps first-seen order, which follows the query's sort by display
            // name.
            Map<Long, ContactRecord> byId = new LinkedHashMap<Long, ContactRecord>();
            Cursor c = resolver().query(Phone.CONTENT_URI,
                    new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null,
                    Phone.DISPLAY_NAME);
            if (c != null) {
                while (c.moveToNext()) {
                    // Rows that share a contact id merge; two numbers for contact 7 give one
                    // record with two children.
                    ContactRecord r = byId.get(c.getLong(0));
                    if (r == null) {
                        // The name comes from the first row seen for that contact.
                        r = record(c.getString(1), null);
                        byId.put(c.getLong(0), r);
                    }
                    r.addChild(detail(c.getString(2)));
                }
                c.close();
            }
            // Callers get this cached list object itself, not a copy.
            contacts = new ArrayList(byId.values());
        }
        return contacts;
    }

    private static ContactRecord record(String name, String number) {
        ContactRecord r = new ContactRecord();
        r.parent = detail(name);
        if (number != null) {
            r.addChild(detail(number));
        }
        return r;
    }

    /**
     * The same string fills name, key, value and number, so any of these fields can be read for
     * it.
     */
    private static ContactDetail detail(String value) {
        ContactDetail d = new ContactDetail();
        d.name = value;
        d.key = value;
        d.value = value;
        d.number = value;
        return d;
    }

    /**
     * Uses the application's resolver, so these calls need no activity.
     */
    private static ContentResolver resolver() {
        return MmsApp.getApplication().getContentResolver();
    }
}

/*
 * Loads the contacts of the phone's provider into memory and hands out copies of them. reload runs
 * three queries in order: raw contacts to find which contacts belong to a selected account,
 * contacts filtered by that set and optionally by having a number, and phone rows that fill each
 * contact's numbers and make one ContactEntry per number. The new map and lists replace the old
 * ones in volatile fields after the old items have passed their update listeners on to the new
 * ones. load queues work on one daemon thread; a content observer starts a contacts load unless
 * batch mode is on, and the getters call ensureLoaded, which loads on the caller's thread when
 * nothing is loaded yet.
 */
package com.jb.zerosms.contact;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.telephony.PhoneNumberUtils;

import com.jb.zerosms.ui.contacts.ContactEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The contacts of the phone's provider whose account is selected (and that have a phone number,
 * while the settings' switch for contacts without one is off), sorted by pinyin, with one phone
 * entry per number. Loads run on a background thread; listeners hear of them on the main thread.
 * Every getter hands out a fresh list that the caller may change.
 */
public class ContactDataSource {

    /** load() kinds. */
    public static final int CONTACTS = 1;
    /**
     * GROUPS reloads the groups through GroupsDataCache after making sure contacts are loaded; any
     * other value is treated as a contacts load.
     */
    public static final int GROUPS = 2;

    private final Context context;
    private final AccountStore accountStore;
    /**
     * Main-thread handler: it delivers the content observer's callbacks and the listener
     * notifications.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One loader thread, so loads from the observer, commitBatch and group edits run one after
     * another.
     */
    private final ExecutorService executor = newLoader();
    private final List<ContactChangeListener> listeners = new ArrayList<ContactChangeListener>();

    /**
     * Null until the first reload, which is how ensureLoaded tells that nothing was loaded yet.
     */
    private volatile List<ContactDataItem> contacts;
    /**
     * These fields are replaced whole by reload and not edited in place, so a reader on another
     * thread sees either the old or the new result.
     */
    private volatile Map<Long, ContactDataItem> contactsById = new HashMap<Long, ContactDataItem>();
    private volatile List<ContactEntry> phoneEntries = new ArrayList<ContactEntry>();
    /**
     * Checked by the content observer, whose onChange runs on the main thread through the handler.
     */
    private boolean batchMode = false;

    /** One background thread for loads, which doesn't keep the process alive. */
    static ExecutorService newLoader() {
        return Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "contacts-loader");
                // A daemon thread lets the process end while a load is still pending.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    ContactDataSource(Context context, AccountStore accountStore) {
        this.context = context;
        this.accountStore = accountStore;
        // Observes the contacts URI and its descendants, so edits beneath it also trigger a
        // reload.
        context.getContentResolver().registerContentObserver(Contacts.CONTENT_URI, true,
                new ContentObserver(handler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // In batch mode each provider change is ignored; commitBatch then does a
                        // single load.
                        if (!batchMode) {
                            load(CONTACTS);
                        }
                    }
                });
    }

    public void addListener(ContactChangeListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(ContactChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Starts a load: CONTACTS reads the contacts and their numbers, GROUPS the groups and their
     * members (GroupsDataCache tells its own listeners).
     */
    public void load(final int kind) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (kind == GROUPS) {
                    // Group members are looked up by contact id, so the contacts must be loaded
                    // first; this runs on the loader thread.
                    ensureLoaded();
                    GroupsDataCache.getInstance().reload();
                } else {
                    reload();
                    notifyListeners();
                }
            }
        });
    }

    /** While on, provider changes start no reload; commitBatch reloads once. */
    public void setBatchMode(boolean on) {
        batchMode = on;
    }

    public void commitBatch() {
        load(CONTACTS);
    }

    private void notifyListeners() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<ContactChangeListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<ContactChangeListener>(listeners);
                }
                for (ContactChangeListener listener : copy) {
                    // Phone entries are reported before contacts, both with finished true since
                    // the load is done.
                    listener.onPhoneEntriesChanged(true);
                    listener.onContactsChanged(true);
                }
            }
        });
    }

    /** Loads now, on the calling thread, when nothing was loaded yet. */
    void ensureLoaded() {
        // reload is synchronized, so callers that both find nothing loaded run their reloads one
        // after the other, not at once.
        if (contacts == null) {
            reload();
        }
    }

    /**
     * Rebuilds everything from the provider; synchronized so two reloads never interleave.
     */
    synchronized void reload() {
        // Re-reads the account selection so the filter below uses the current choice.
        accountStore.load();
        ContentResolver resolver = context.getContentResolver();
        Set<Long> shown = new HashSet<Long>();
        // A contact is shown when any of its non-deleted raw contacts belongs to a selected
        // account.
        Cursor cursor = resolver.query(RawContacts.CONTENT_URI, new String[] {
                RawContacts.CONTACT_ID, RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE
        }, RawContacts.DELETED + "=?", new String[] { "0" }, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                if (accountStore.isSelected(AccountStore.accountName(cursor.getString(1), cursor.getString(2)))) {
                    shown.add(cursor.getLong(0));
                }
            }
            cursor.close();
        }

        Map<Long, ContactDataItem> byId = new HashMap<Long, ContactDataItem>();
        List<ContactDataItem> list = new ArrayList<ContactDataItem>();
        // The settings' switch off leaves out the contacts without a phone number.
        boolean all = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("pref_key_show_no_phone_bar", true);
        // With the switch on the query has no selection and returns every contact; off, only rows
        // whose HAS_PHONE_NUMBER is 1.
        cursor = resolver.query(Contacts.CONTENT_URI, new String[] {
                Contacts._ID, Contacts.DISPLAY_NAME, Contacts.STARRED, Contacts.PHOTO_ID
        }, all ? null : Contacts.HAS_PHONE_NUMBER + "=?", all ? null : new String[] { "1" }, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                // Contacts with no raw contact in a selected account are skipped here.
                if (!shown.contains(id)) {
                    continue;
                }
                ContactDataItem item = new ContactDataItem();
                item.setId(id);
                String name = cursor.getString(1);
                // A null display name becomes empty; the sort key is the canonical pinyin,
                // computed once here.
                item.setName(name != null ? name : "");
                item.setSortKey(item.getCanonicalPinyin());
                item.setStarred(cursor.getInt(2) == 1);
                item.photoId = cursor.getLong(3);
                byId.put(id, item);
                list.add(item);
            }
            cursor.close();
        }

        cursor = resolver.query(Phone.CONTENT_URI, new String[] {
                Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE, Phone.LABEL, Phone.IS_PRIMARY
        }, null, null, null);
        List<ContactEntry> entries = new ArrayList<ContactEntry>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Phone rows of contacts left out above find no item and are skipped, as are rows
                // without a number.
                ContactDataItem item = byId.get(cursor.getLong(0));
                String number = cursor.getString(1);
                if (item == null || number == null) {
                    continue;
                }
                ContactDataItem.PhoneNumber phone = new ContactDataItem.PhoneNumber();
                phone.number = number;
                phone.type = cursor.getInt(2);
                phone.label = cursor.getString(3);
                phone.isPrimary = cursor.getInt(4) != 0;
                // The same PhoneNumber object is shared by the contact and by its entry below.
                item.getPhones().add(phone);

                // Each number gets its own entry, so a contact with two numbers appears twice
                // among the phone entries.
                ContactEntry entry = new ContactEntry();
                entry.contactId = item.getId();
                entry.label = item.getName();
                entry.sortKey = item.getCanonicalPinyin();
                entry.searchKey = item.getCanonicalPinyin();
                entry.phone = phone;
                entry.starred = item.isStarred();
                entries.add(entry);
            }
            cursor.close();
        }
        // Both lists use their natural order; for contacts that is the pinyin order with # after
        // z.
        Collections.sort(list);
        Collections.sort(entries);

        // Before publishing, each contact present in the previous load hands its update listeners
        // to its new item, which tells them when the photo id changed.
        Map<Long, ContactDataItem> old = contactsById;
        for (ContactDataItem item : list) {
            ContactDataItem before = old.get(item.getId());
            if (before != null) {
                before.passListeners(item);
            }
        }
        // contacts is assigned last, so ensureLoaded, which checks it for null, counts a load as
        // done only after the map and entries are set.
        contactsById = byId;
        phoneEntries = entries;
        contacts = list;
    }

    /** All contacts, in order. */
    public List<ContactDataItem> getContacts() {
        ensureLoaded();
        // A fresh list over the same items: the caller may reorder or remove, but the items
        // themselves are shared.
        return new ArrayList<ContactDataItem>(contacts);
    }

    /** The starred contacts, in order. */
    public List<ContactDataItem> getPinnedContacts() {
        ensureLoaded();
        List<ContactDataItem> pinned = new ArrayList<ContactDataItem>();
        // Filters the current snapshot, so the pinyin order is kept.
        for (ContactDataItem item : contacts) {
            if (item.isStarred()) {
                pinned.add(item);
            }
        }
        return pinned;
    }

    /** One entry per phone number, in order. */
    public List<ContactEntry> getPhoneEntries() {
        ensureLoaded();
        return new ArrayList<ContactEntry>(phoneEntries);
    }

    /** The phone entries of the starred contacts. */
    public List<ContactEntry> getTopPhoneEntries() {
        ensureLoaded();
        List<ContactEntry> top = new ArrayList<ContactEntry>();
        for (ContactEntry entry : phoneEntries) {
            if (entry.starred) {
                top.add(entry);
            }
        }
        return top;
    }

    public ContactDataItem getContact(long id) {
        ensureLoaded();
        // Null when the id is not among the loaded, shown contacts.
        return contactsById.get(id);
    }

    /** The contact with a number that matches this one (formatting aside), or null. */
    public ContactDataItem findByNumber(String number) {
        // A null or empty number matches nothing and starts no load.
        if (number == null || number.length() == 0) {
            return null;
        }
        ensureLoaded();
        // A linear scan in pinyin order: the first contact with any matching number is returned.
        for (ContactDataItem item : contacts) {
            for (ContactDataItem.PhoneNumber phone : item.getPhones()) {
                if (PhoneNumberUtils.compare(number, phone.number)) {
                    return item;
                }
            }
        }
        return null;
    }

    /** The id of the contact with this number, or null. */
    public Integer findContactId(String number) {
        ContactDataItem item = findByNumber(number);
        // Narrows the long id to an Integer for callers that work with int ids.
        return item != null ? Integer.valueOf((int) item.getId()) : null;
    }

    /** The contact's photo as stored in its Photo data row, or null. */
    public byte[] getPhotoBytes(long contactId) {
        byte[] bytes = null;
        // Asks for the contact's Data rows of the photo MIME type; only the first row's blob is
        // returned.
        Cursor cursor = context.getContentResolver().query(Data.CONTENT_URI, new String[] { Photo.PHOTO },
                Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                new String[] { String.valueOf(contactId), Photo.CONTENT_ITEM_TYPE }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                bytes = cursor.getBlob(0);
            }
            cursor.close();
        }
        return bytes;
    }
}

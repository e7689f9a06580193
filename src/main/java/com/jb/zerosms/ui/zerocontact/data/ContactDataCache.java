package com.jb.zerosms.ui.zerocontact.data;

import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A selection of contacts, by id alone or by id with a number and name.
 */
public class ContactDataCache {

    private static final Map<String, ContactDataCache> named = new HashMap<String, ContactDataCache>();

    private final ArrayList<ContactEntry> entries = new ArrayList<ContactEntry>();

    /** The selection kept under this key. */
    public static synchronized ContactDataCache forKey(String key) {
        ContactDataCache cache = named.get(key);
        if (cache == null) {
            cache = new ContactDataCache();
            named.put(key, cache);
        }
        return cache;
    }

    public boolean contains(long id) {
        return indexOf(id, null) != -1;
    }

    /** True when the contact is selected with this number or name. */
    public boolean contains(long id, String numberOrName) {
        return indexOf(id, numberOrName) != -1;
    }

    private int indexOf(long id, String numberOrName) {
        for (int i = 0; i < entries.size(); i++) {
            ContactEntry entry = entries.get(i);
            if (entry.id == id && (numberOrName == null || numberOrName.equals(entry.name)
                    || numberOrName.equals(entry.number)
                    || (entry.number != null && PhoneNumberUtils.compare(numberOrName, entry.number)))) {
                return i;
            }
        }
        return -1;
    }

    public void add(long id) {
        if (!contains(id)) {
            add(id, null, null);
        }
    }

    public void add(long id, String number, String name) {
        ContactEntry entry = new ContactEntry();
        entry.id = id;
        entry.number = number;
        entry.name = name;
        entries.add(entry);
    }

    /** Unselects the contact wholly. */
    public void remove(long id) {
        int index;
        while ((index = indexOf(id, null)) != -1) {
            entries.remove(index);
        }
    }

    /** Unselects the contact's entry with this number or this name. */
    public void remove(long id, String number, String name) {
        int index = number != null ? indexOf(id, number) : -1;
        if (index == -1 && name != null) {
            index = indexOf(id, name);
        }
        if (index != -1) {
            entries.remove(index);
        }
    }

    public int size() {
        return entries.size();
    }

    public void clear() {
        entries.clear();
    }

    /** The selected contact ids, each once. */
    public List<Long> getIds() {
        List<Long> ids = new ArrayList<Long>();
        for (ContactEntry entry : entries) {
            if (!ids.contains(entry.id)) {
                ids.add(entry.id);
            }
        }
        return ids;
    }

    /** Selects exactly these contact ids. */
    public void setIds(List<Long> ids) {
        entries.clear();
        if (ids != null) {
            for (Long id : ids) {
                add(id);
            }
        }
    }

    /** The selection itself: changes to the list change the selection. */
    public ArrayList<ContactEntry> getEntries() {
        return entries;
    }

    /** Starts the selection from the given entries (those already chosen elsewhere). */
    public void setExistingContacts(List list) {
        entries.clear();
        if (list != null) {
            entries.addAll(list);
        }
    }
}

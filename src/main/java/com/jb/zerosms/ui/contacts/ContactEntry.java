/*
 * Holds one row of the contact picker and orders rows by sort key, with a letter or star row (type
 * 3) placed before the entries it heads.
 */
package com.jb.zerosms.ui.contacts;

import com.jb.zerosms.contact.ContactDataItem;

/**
 * A picker row: one phone number of a contact, or a letter / star row (type 3). Ordered by sort
 * key.
 */
public class ContactEntry implements Comparable<ContactEntry> {
    public int type;
    public String label;
    public String sortKey;
    public String searchKey;
    public long contactId;
    public ContactDataItem.PhoneNumber phone;
    public boolean starred;

    @Override
    public int compareTo(ContactEntry another) {
        int result = orderKey().compareTo(another.orderKey());
        if (result == 0) {
            // On equal keys a type-3 row sorts first: if this row is type 3 and the other is type
            // 0, the result is 0 - 1 = -1.
            result = (another.type == 3 ? 1 : 0) - (type == 3 ? 1 : 0);
        }
        return result;
    }

    /** "#" sorts after z. */
    private String orderKey() {
        // '{' is the code point right after 'z', so "#A" becomes "{#A" and sorts after "zed".
        return sortKey.startsWith("#") ? "{" + sortKey : sortKey;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContactEntry)) {
            return false;
        }
        ContactEntry other = (ContactEntry) o;
        String number = phone != null ? phone.number : null;
        String otherNumber = other.phone != null ? other.phone.number : null;
        return type == other.type && contactId == other.contactId && eq(sortKey, other.sortKey)
                && eq(number, otherNumber);
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Hashes only sortKey, which equals also compares, so equal entries share a hash.
        return sortKey != null ? sortKey.hashCode() : 0;
    }
}

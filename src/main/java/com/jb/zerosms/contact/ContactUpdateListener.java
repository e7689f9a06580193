package com.jb.zerosms.contact;

/**
 * Told when a contact shown by a row has new data (its photo).
 */
public interface ContactUpdateListener {
    void onUpdate(ContactDataItem item);
}

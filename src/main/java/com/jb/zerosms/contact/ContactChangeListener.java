package com.jb.zerosms.contact;

/**
 * Told by the contact data source when a load has new data, on the main thread.
 */
public interface ContactChangeListener {
    /** The contacts list changed; finished is true once the load is complete. */
    void onContactsChanged(boolean finished);

    /** The phone entries (one per number) changed; finished is true once the load is complete. */
    void onPhoneEntriesChanged(boolean finished);
}

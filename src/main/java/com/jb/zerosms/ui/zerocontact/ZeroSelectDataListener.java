package com.jb.zerosms.ui.zerocontact;

import android.view.View;

import com.jb.zerosms.contact.ContactChangeListener;
import com.jb.zerosms.contact.ContactManager;

/**
 * Loads contacts or phone entries into the activity depending on selectPerson. A value of 10
 * takes the contact path and any other value the phone-entry path.
 */
class ZeroSelectDataListener implements ContactChangeListener {

    final ZeroSelectContactsActivity activity;

    ZeroSelectDataListener(ZeroSelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContactsChanged(boolean finished) {
        // Contacts are loaded only on the final callback. If contactAdapter is null, the lists are
        // not refreshed but the progress view is still hidden.
        if (finished && activity.selectPerson == ZeroSelectContactsActivity.PERSON) {
            if (activity.contactAdapter != null) {
                activity.contactItems = ContactManager.getInstance().getDataSource().getContacts();
                activity.pinnedContacts = ContactManager.getInstance().getDataSource().getPinnedContacts();
                // Pinned items must be set before contacts, because setContacts builds
                // the section index from them.
                activity.contactAdapter.setPinnedItems(activity.pinnedContacts);
                activity.contactAdapter.setContacts(activity.contactItems);
            }
            boolean contactItemsEmpty = activity.contactItems == null || activity.contactItems.size() == 0;
            if (!contactItemsEmpty) {
                // The ruler is only ever shown here, never hidden, so it stays visible after an
                // earlier non-empty load.
                activity.ruler.setVisibility(View.VISIBLE);
            }
            activity.progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPhoneEntriesChanged(boolean finished) {
        // Unlike contacts, phone entries refresh on partial callbacks too. The progress view is hidden
        // only once finished is true.
        if (activity.selectPerson != ZeroSelectContactsActivity.PERSON) {
            if (activity.altAdapter != null) {
                activity.phoneEntries = ContactManager.getInstance().getDataSource().getPhoneEntries();
                activity.topPhoneEntries = ContactManager.getInstance().getDataSource().getTopPhoneEntries();
                activity.altAdapter.setFrequentItems(activity.topPhoneEntries);
                activity.altAdapter.setContactItems(activity.phoneEntries);
            }
            boolean contactItemsEmpty = activity.phoneEntries == null || activity.phoneEntries.size() == 0;
            if (!contactItemsEmpty) {
                activity.ruler.setVisibility(View.VISIBLE);
            }
            if (finished) {
                activity.progress.setVisibility(View.GONE);
            }
        }
    }
}

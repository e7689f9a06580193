package com.jb.zerosms.ui.zerocontact;

import android.view.View;

import com.jb.zerosms.contact.ContactChangeListener;

/**
 * Shows the loaded contacts in the contacts tab, or filters them again while a search is typed.
 */
class ContactLoadCallback implements ContactChangeListener {

    final ZeroContactListFragment fragment;

    ContactLoadCallback(ZeroContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onContactsChanged(boolean finished) {
        if (!finished || fragment.emptyView == null) {
            return;
        }
        String search = fragment.searchBox != null ? fragment.searchBox.getText().toString() : "";
        if (search.length() > 0) {
            // A search keeps its filter over the reloaded contacts.
            fragment.filterContacts("");
            fragment.filterContacts(search);
        } else {
            fragment.filterContacts("");
        }
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPhoneEntriesChanged(boolean finished) {
    }
}

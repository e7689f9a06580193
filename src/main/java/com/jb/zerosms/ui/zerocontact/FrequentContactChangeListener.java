/*
 * Refreshes the favourites list only when a contacts-change notice reports that loading has
 * finished; phone-entry notices are ignored.
 */
package com.jb.zerosms.ui.zerocontact;

import com.jb.zerosms.contact.ContactChangeListener;

/**
 * Shows the frequent contacts once the frequent cache has counted them.
 */
class FrequentContactChangeListener implements ContactChangeListener {

    final FrequentContactsFragment fragment;

    FrequentContactChangeListener(FrequentContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onContactsChanged(boolean finished) {
        // Notices with finished false are skipped, so the list is rebuilt once per completed load
        // rather than on every partial step.
        if (finished) {
            fragment.refreshContacts();
        }
    }

    @Override
    public void onPhoneEntriesChanged(boolean finished) {
    }
}

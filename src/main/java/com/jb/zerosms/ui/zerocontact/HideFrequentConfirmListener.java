/*
 * Reads the stored HiddenContactsCache under FrequentContactsFragment.HIDE_CACHE and adds the
 * number of each entry in the edit-mode selection. If nothing of that type is stored, it starts a
 * new one. It writes the cache back, then leaves edit mode, clears all batch selections and
 * refreshes the contact cache.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.DialogInterface;

import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.contact.HiddenContactsCache;
import com.jb.zerosms.ui.zerocontact.data.ContactDataCache;
import com.jb.zerosms.ui.zerocontact.data.ContactEntry;
import com.jb.zerosms.util.ClipboardUtil;

import java.io.Serializable;

/**
 * Confirms hiding the selected favourites: their numbers join the stored hidden numbers, edit mode
 * ends and the list is shown without them.
 */
class HideFrequentConfirmListener implements DialogInterface.OnClickListener {

    final FrequentContactsFragment fragment;

    HideFrequentConfirmListener(FrequentContactsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Serializable stored = ClipboardUtil.readSerializable(fragment.getActivity(), FrequentContactsFragment.HIDE_CACHE);
        // Anything stored under the key that is not a HiddenContactsCache, including nothing at
        // all, is replaced rather than merged.
        HiddenContactsCache cache = stored instanceof HiddenContactsCache ? (HiddenContactsCache) stored
                : new HiddenContactsCache();
        ContactDataCache selection = BatchSelectionManager.getInstance().getCache(fragment.mEditState);
        for (ContactEntry entry : selection.getEntries()) {
            // Called on each entry before entry.number is read; its return value is not used.
            fragment.getNumber(entry);
            cache.addNumber(entry.number);
        }
        ClipboardUtil.writeSerializable(fragment.getActivity(), FrequentContactsFragment.HIDE_CACHE, cache);
        fragment.exitEditMode();
        BatchSelectionManager.getInstance().clear();
        ContactManager.getInstance().getContactCache().refresh(false, false);
    }
}

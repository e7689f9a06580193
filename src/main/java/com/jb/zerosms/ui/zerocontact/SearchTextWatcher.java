/*
 * Passes the whole search text, not just the change, to filterContacts after each edit; clearing
 * the box passes an empty string.
 */
package com.jb.zerosms.ui.zerocontact;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the contacts tab on every change of the search text.
 */
class SearchTextWatcher implements TextWatcher {

    final ZeroContactListFragment fragment;

    SearchTextWatcher(ZeroContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.filterContacts(s.toString());
    }
}

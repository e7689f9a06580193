/*
 * Passes the search box text to the activity's filterContacts after every edit, including edits
 * that leave it empty; the other two callbacks do nothing.
 */
package com.jb.zerosms.ui.zerocontact;

import android.text.Editable;
import android.text.TextWatcher;

class ZeroSelectSearchWatcher implements TextWatcher {

    final ZeroSelectContactsActivity activity;

    ZeroSelectSearchWatcher(ZeroSelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.filterContacts(s.toString());
    }

}

package com.jb.zerosms.ui.zerocontact;

import android.view.View;

/**
 * The search placeholder of the contacts tab: opens the editable search box.
 */
class HeaderClickListener implements View.OnClickListener {

    final ZeroContactListFragment fragment;

    HeaderClickListener(ZeroContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.setSearchBoxState(true);
    }
}

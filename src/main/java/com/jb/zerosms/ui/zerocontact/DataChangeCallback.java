/*
 * Reacts to a data-change notice by asking the fragment's adapter, if there is one, to rebind its
 * rows.
 */
package com.jb.zerosms.ui.zerocontact;

import com.jb.zerosms.data.DataChangeListener;

/**
 * Redraws the contacts tab's rows when contact data changed.
 */
class DataChangeCallback implements DataChangeListener {

    final ZeroContactListFragment fragment;

    DataChangeCallback(ZeroContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDataChanged() {
        // A notice that arrives while adapter is null is dropped, not queued.
        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }
    }
}

/*
 * Handles taps on dialer search results. It calls the tapped record's number, invokes the
 * fragment's onDialDelNumLongClick and logs the search state.
 */
package com.jb.zerocontacts.calllog;

import android.view.View;
import android.widget.AdapterView;

import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerocontacts.model.ContactRecord;
import com.jb.zerocontacts.model.ContactDetail;
import com.jb.zerosms.background.pro.EventTracker;

class SearchResultClickListener implements AdapterView.OnItemClickListener{
    final RecentCallsFragment fragment;

    SearchResultClickListener(RecentCallsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        // List positions include header rows, so the header count is subtracted to get the adapter
        // index; for example, position 3 with one header reads item 2.
        ContactRecord record = (ContactRecord) fragment.searchAdapter.getItem(
                position - fragment.searchListView.getHeaderViewsCount());
        // A record whose owner is null or has an empty number is ignored entirely, including the
        // search log.
        if (record.owner != null && record.owner.number.length() > 0) {
            // An owner of type 2 is dialed directly. Otherwise a call is placed only when the
            // record has exactly one child detail; with several children nothing is dialed, but
            // the search is still logged.
            if (record.owner.type == 2) {
                ContactActions.getInstance().call(fragment.mainActivity, record.owner.number);
                fragment.onDialDelNumLongClick();
                EventTracker.track("t9_call");
            } else if (record.children != null
                    && record.children.size() == 1) {
                String number = ((ContactDetail) record.children.get(0)).number;
                ContactActions.getInstance().call(fragment.mainActivity, number);
                EventTracker.track("t9_call");
                fragment.onDialDelNumLongClick();
            }
            RecentCallsFragment.logSearchState(fragment, position, record);
        }
    }
}

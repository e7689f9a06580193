/*
 * Handles a pick in the call-log type popup. It dismisses the popup, sets the fragment title from
 * the label at the tapped position in items, and then passes that position to onClickMenu.
 */
package com.jb.zerocontacts.calllog;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class CallLogTypeMenuClickListener implements AdapterView.OnItemClickListener {

    final RecentCallsFragment fragment;
    final List items;

    CallLogTypeMenuClickListener(RecentCallsFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        fragment.calllogTypePopup.dismiss();
        RecentCallsFragment.setTitleText(fragment, position, (String) items.get(position));
        fragment.onClickMenu(position);
    }
}

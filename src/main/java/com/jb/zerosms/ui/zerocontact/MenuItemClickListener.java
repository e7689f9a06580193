/*
 * Maps taps in the contacts tab's more menu to actions by position counted from the list's end, so
 * one handler serves lists of two or more items. It closes the popup first, then runs at most one
 * branch: toggle call blocking, open the blocking screen, or open settings.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jb.zerocontacts.intercept.ui.InterceptActivity;
import com.jb.zerocontacts.setting.ContactSetPreference;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerosms.data.InterceptSettings;
import com.jb.zerosms.util.ClipboardUtil;

import java.util.List;

/**
 * The contacts tab's more menu. A two-item list holds call blocking, then settings; a longer one
 * puts the blocking switch first.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final ZeroContactListFragment fragment;
    final List items;

    MenuItemClickListener(ZeroContactListFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        fragment.moreMenu.dismiss();
        // With three items, 0 toggles, 1 opens blocking and 2 opens settings. With two items,
        // position 0 skips this branch and matches size minus two instead. Middle positions in
        // longer lists match nothing.
        if (position == 0 && items.size() != 2) {
            if (ClipboardUtil.isSet(fragment.mainActivity, InterceptSettings.interceptKey)) {
                InterceptSettings.turnOff(fragment.mainActivity);
            } else {
                InterceptSettings.setIntercept(fragment.mainActivity, true);
            }
        } else if (position == items.size() - 2) {
            fragment.mainActivity.startActivity(new Intent(fragment.mainActivity, InterceptActivity.class));
            EventTracker.track("c_intercept");
        } else if (position == items.size() - 1) {
            fragment.mainActivity.startActivity(new Intent(fragment.mainActivity, ContactSetPreference.class));
            EventTracker.track("c_settings");
        }
    }
}

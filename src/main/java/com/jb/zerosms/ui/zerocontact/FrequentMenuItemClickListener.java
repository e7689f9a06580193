/*
 * Dismisses the more popup, then runs the tapped entry's action, chosen by its position relative
 * to the list size rather than by its content.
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
 * The favourites tab's more menu. A two-item list holds call blocking, then settings; a longer
 * one puts the blocking switch first.
 */
class FrequentMenuItemClickListener implements AdapterView.OnItemClickListener {
    final FrequentContactsFragment fragment;
    final List items;

    FrequentMenuItemClickListener(FrequentContactsFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        fragment.mMorePopupMenu.dismiss();
        // Position 0 toggles blocking unless the list has two items; with two, position 0 equals
        // size - 2 and opens the blocking screen. Example with three items: 0 toggles, 1 opens
        // InterceptActivity, 2 opens settings. With four, position 1 matches no branch and does
        // nothing.
        if (position == 0 && items.size() != 2) {
            // Blocking counts as on when the intercept key is set; turning it on goes through
            // setIntercept(true).
            if (ClipboardUtil.isSet(fragment.mMainActivity, InterceptSettings.interceptKey)) {
                InterceptSettings.turnOff(fragment.mMainActivity);
            } else {
                InterceptSettings.setIntercept(fragment.mMainActivity, true);
            }
        } else if (position == items.size() - 2) {
            fragment.mMainActivity.startActivity(new Intent(fragment.mMainActivity, InterceptActivity.class));
            // Each screen that is opened is also logged as an event.
            EventTracker.logEvent("a_intercept");
        } else if (position == items.size() - 1) {
            fragment.mMainActivity.startActivity(new Intent(fragment.mMainActivity, ContactSetPreference.class));
            EventTracker.logEvent("a_settings");
        }
    }
}

/*
 * Routes taps in the recent-calls more popup to the intercept screen, the intercept on/off toggle
 * or contact settings. The popup is dismissed first on every tap. What each position means depends
 * on how many items the menu was built with: a two-item list has no toggle, so its rows shift up
 * by one.
 */
package com.jb.zerocontacts.calllog;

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
 * Handles picks from the recent-calls tab's more popup: the intercept toggle, call blocking and
 * settings.
 */
class MoreMenuClickListener implements AdapterView.OnItemClickListener{
    final RecentCallsFragment fragment;
    /**
     * Menu entries as given by the fragment; only the size is read here, to tell the two-item
     * layout from the three-item one.
     */
    final List items;

    MoreMenuClickListener(RecentCallsFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        fragment.morePopup.dismiss();

        // With two items, 0 opens the intercept screen and 1 opens settings. With three, 0 toggles
        // intercept, 1 opens the intercept screen and 2 opens settings; for example, position 1 in
        // a three-item list starts InterceptActivity.
        if(position == 0){
            if(items.size() == 2){
                Intent intent = new Intent(fragment.mainActivity, InterceptActivity.class);
                fragment.mainActivity.startActivity(intent);
                EventTracker.track("c_intercept");
            }else{
                // Flips the intercept setting: if the key is set, intercept is turned off;
                // otherwise it is switched on.
                if (ClipboardUtil.isSet(fragment.mainActivity, InterceptSettings.interceptKey)) {
                    InterceptSettings.turnOff(fragment.mainActivity);
                } else {
                    InterceptSettings.setIntercept(fragment.mainActivity, true);
                }
            }
        }else if(position == 1){
            if(items.size() == 2){
                Intent intent = new Intent(fragment.mainActivity, ContactSetPreference.class);
                fragment.mainActivity.startActivity(intent);
                EventTracker.track("c_settings");
            }else{
                Intent intent = new Intent(fragment.mainActivity, InterceptActivity.class);
                fragment.mainActivity.startActivity(intent);
                EventTracker.track("c_intercept");
            }
        }else if(position == 2){
            Intent intent = new Intent(fragment.mainActivity, ContactSetPreference.class);
            fragment.mainActivity.startActivity(intent);
            EventTracker.track("c_settings");
        }
    }
}

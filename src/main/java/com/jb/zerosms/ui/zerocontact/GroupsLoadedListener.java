/*
 * When GroupsDataCache reports that loading has finished, hides the activity's progress bar,
 * copies the cache's groups into activity.groupItems and hands them to the adapter, which
 * refreshes the list; unfinished callbacks are ignored.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;

import com.jb.zerosms.contact.GroupsChangeListener;
import com.jb.zerosms.contact.GroupsDataCache;

class GroupsLoadedListener implements GroupsChangeListener {

    final ZeroGroupsListActivity activity;

    GroupsLoadedListener(ZeroGroupsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupsChanged(boolean finished) {
        if (finished) {
            activity.progressBar.setVisibility(View.GONE);
            GroupsDataCache cache = GroupsDataCache.getInstance();
            activity.groupItems = cache.getGroups();
            activity.adapter.setGroups(activity.groupItems);
        }
    }
}

package com.jb.zerosms.ui.zerocontact;

import android.view.View;

import com.jb.zerosms.contact.GroupsChangeListener;
import com.jb.zerosms.contact.GroupsDataCache;

import java.util.ArrayList;

/**
 * Shows the group's members once GroupsDataCache has loaded the groups.
 */
class GroupsDataListener implements GroupsChangeListener {

    final ZeroGroupMembers activity;

    GroupsDataListener(ZeroGroupMembers activity) {
        this.activity = activity;
    }

    @Override
    public void onGroupsChanged(boolean finished) {
        if (!finished) {
            return;
        }
        GroupsDataCache cache = GroupsDataCache.getInstance();
        // A groupId of -1 means the caller passed no id, so the group is found by name.
        activity.group = activity.groupId != -1 ? cache.getGroupById(activity.groupId)
                : cache.getGroupByName(activity.groupName);
        activity.members = activity.group != null ? new ArrayList(activity.group.getMembers()) : new ArrayList();
        // The adapter adds letter rows to the list it is given, so it gets a copy.
        activity.adapter.setContacts(new ArrayList(activity.members));
        activity.progressBar.setVisibility(View.GONE);
    }
}

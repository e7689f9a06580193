/*
 * Adds a group through GroupsDataCache and reports the outcome as a message to the list activity's
 * handler, so the insert can run off the UI thread while the handler's own thread processes the
 * result.
 */
package com.jb.zerosms.ui.zerocontact;

import android.os.Message;

import com.jb.zerosms.contact.GroupsDataCache;

class ZeroGroupAddTask implements Runnable {

    final ZeroGroupsCreateListener owner;
    final String groupName;

    ZeroGroupAddTask(ZeroGroupsCreateListener owner, String name) {
        this.owner = owner;
        groupName = name;
    }

    @Override
    public void run() {
        int groupId = GroupsDataCache.getInstance().addGroup(groupName);
        Message msg = owner.activity.handler.obtainMessage();
        // ADD_GROUP_SUCCESS carries the new group's id in arg1 and the name in obj.
        if (groupId != -1) {
            msg.arg1 = groupId;
            msg.what = ZeroGroupsListActivity.ADD_GROUP_SUCCESS;
            msg.obj = groupName;
        } else {
            msg.what = ZeroGroupsListActivity.ADD_GROUP_FAILED;
        }
        msg.sendToTarget();
    }
}

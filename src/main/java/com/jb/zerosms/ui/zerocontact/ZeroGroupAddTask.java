package com.jb.zerosms.ui.zerocontact;

import android.os.Message;

import com.jb.zerosms.contact.GroupsDataCache;

/**
 * Runs on the background executor and reports its result through the activity's handler.
 */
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
        // what 8 means the group was inserted, with its id in arg1 and the name in obj. what 9
        // means the insert failed.
        if (groupId != -1) {
            msg.arg1 = groupId;
            msg.what = 8;
            msg.obj = groupName;
        } else {
            msg.what = 9;
        }
        msg.sendToTarget();
    }
}

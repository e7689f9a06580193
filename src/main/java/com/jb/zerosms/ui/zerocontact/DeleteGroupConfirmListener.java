package com.jb.zerosms.ui.zerocontact;

import android.content.DialogInterface;

import com.jb.zerosms.contact.GroupsDataCache;

/**
 * Confirms deleting the group: the group goes and the screen closes (message 12).
 */
class DeleteGroupConfirmListener implements DialogInterface.OnClickListener {

    final ZeroGroupMembers activity;

    DeleteGroupConfirmListener(ZeroGroupMembers activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        GroupsDataCache.getInstance().deleteGroup(activity.groupId);
        activity.handler.sendEmptyMessage(12);
    }
}

/*
 * Maps the tapped menu entry's view id to the matching ZeroGroupMembers action. The four ids are
 * the ones GroupMenuPopup.setListener wires up, and any other id does nothing.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;

import com.jb.godialer.R;

/**
 * Runs the group menu entry that was tapped.
 */
class GroupMenuItemListener implements View.OnClickListener {

    final ZeroGroupMembers activity;

    GroupMenuItemListener(ZeroGroupMembers activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.group_msg) {
            activity.sendToAllMembers();
        } else if (id == R.id.group_reselect) {
            activity.reselectMembers();
        } else if (id == R.id.group_rename) {
            activity.editGroupName();
        } else if (id == R.id.group_delete) {
            activity.confirmDeleteGroup();
        }
    }
}

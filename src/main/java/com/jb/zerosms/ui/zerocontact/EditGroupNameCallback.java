/*
 * Reads the rename dialog's edit box, stores the text as the group's name, and passes the same
 * string as message 10's object.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jb.godialer.R;
import com.jb.zerosms.contact.GroupsDataCache;

/**
 * Positive button of the rename dialog: stores the new title and shows it (message 10).
 */
class EditGroupNameCallback implements DialogInterface.OnClickListener {

    final ZeroGroupMembers activity;

    EditGroupNameCallback(ZeroGroupMembers activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The box is looked up in activity.editDialog, so that field must hold the dialog this
        // button belongs to.
        EditText text = (EditText) activity.editDialog.findViewById(R.id.mid_editbox);
        String name = text.getText().toString();
        // The text is saved exactly as typed, with no trimming, so an empty name is stored too.
        GroupsDataCache.getInstance().renameGroup(activity.groupId, name);
        activity.handler.obtainMessage(10, name).sendToTarget();
    }
}

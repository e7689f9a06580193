/*
 * Checks the rename dialog's name field after each edit and switches the dialog's positive button
 * through activity.editDialog. The checks run in order: an empty text or the group's current name
 * disables the button silently, a name GroupsDataCache already has disables it and shows a toast,
 * and any other text enables it.
 */
package com.jb.zerosms.ui.zerocontact;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.zerosms.contact.GroupsDataCache;

/**
 * Keeps the rename dialog's positive button in step with the typed name: off for an empty name
 * or one another group has.
 */
class GroupNameTextWatcher implements TextWatcher {

    final ZeroGroupMembers activity;

    GroupNameTextWatcher(ZeroGroupMembers activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String txt = s.toString();
        // The current name counts as unchanged, so it is caught here before the lookup and never
        // toasts as an existing group.
        if (txt.length() == 0 || txt.equals(activity.groupName)) {
            activity.editDialog.disablePositiveButton();
        } else if (GroupsDataCache.getInstance().hasGroup(txt)) {
            activity.editDialog.disablePositiveButton();
            Toast.makeText(activity, activity.getString(R.string.group_exists), Toast.LENGTH_SHORT).show();
        } else {
            activity.editDialog.enablePositiveButton();
        }
    }
}

/*
 * Checks the name typed into the new-group dialog after each edit. The positive button is enabled
 * only for a non-empty name that GroupsDataCache does not already hold. A name that already exists
 * disables the button and shows a short toast, and empty text disables it without a toast.
 */
package com.jb.zerosms.ui.zerocontact;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.zerosms.contact.GroupsDataCache;

class GroupNameWatcher implements TextWatcher {

    final ZeroGroupsListActivity activity;

    GroupNameWatcher(ZeroGroupsListActivity activity) {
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
        if (txt.length() > 0) {
            if (!GroupsDataCache.getInstance().hasGroup(txt)) {
                activity.newGroupDialog.enablePositiveButton();
            } else {
                activity.newGroupDialog.disablePositiveButton();
                // The toast is shown again on every edit that still leaves a duplicate name.
                Toast.makeText(activity, activity.getString(R.string.group_exists),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            activity.newGroupDialog.disablePositiveButton();
        }
    }

}

/*
 * Removes the members selected in list mode 2 from the group's member ids and writes the shortened
 * list to the groups cache. It then clears all selections and signals the screen.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.DialogInterface;

import com.jb.zerosms.contact.GroupsDataCache;
import com.jb.zerosms.ui.zerocontact.data.ContactDataCache;

import java.util.List;

/**
 * Confirms removing the selected members from the group; batch mode then ends (message 11).
 */
class DeleteContactConfirmListener implements DialogInterface.OnClickListener {

    final ZeroGroupMembers activity;

    DeleteContactConfirmListener(ZeroGroupMembers activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ContactDataCache cache = BatchSelectionManager.getInstance().getCache(2);
        // With no group loaded, the members are left untouched, but the selection is still cleared
        // and message 11 is still sent.
        List<Long> remaining = activity.group != null ? activity.group.getMemberIds() : null;
        if (remaining != null) {
            // Example: members [1, 2, 3] with 2 selected leave [1, 3].
            remaining.removeAll(cache.getIds());
            GroupsDataCache.getInstance().updateGroupMembers(activity.groupId, remaining);
        }
        // clear empties the caches of every mode and the picked numbers, not only mode 2.
        BatchSelectionManager.getInstance().clear();
        activity.handler.sendEmptyMessage(11);
    }
}

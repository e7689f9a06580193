/*
 * Runs when the user confirms deleting the selected call-log entries. It asks ContactDataManager
 * to delete activity.selectedIds and shows a toast only on success. It then clears the selection
 * and leaves select mode whether or not anything was deleted.
 */
package com.jb.zerocontacts.calllog;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.zerocontacts.main.ContactDataManager;

class DeleteCallLogConfirmListener implements DialogInterface.OnClickListener {
    
    final CallDetailActivity activity;
    DeleteCallLogConfirmListener(CallDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        if(ContactDataManager.getInstance().deleteCallLogs(activity.selectedIds)){
            Toast.makeText(activity, activity.getString(R.string.deleted_successful), Toast.LENGTH_SHORT).show();
        }
        
        // Cleared after the delete call, which must still see the ids.
        activity.selectedIds.clear();
        
        activity.inSelectMode = false;
        activity.setSelectMode(false);
        
    }

}

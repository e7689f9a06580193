package com.jb.zerocontacts.calllog;

import android.content.DialogInterface;

class DeleteAllCallLogListener implements DialogInterface.OnClickListener{
    final RecentCallsFragment fragment;
    DeleteAllCallLogListener(RecentCallsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The whole call log (of the shown type) is deleted regardless of selection.
        fragment.deleteCallLog(true);
    }
}

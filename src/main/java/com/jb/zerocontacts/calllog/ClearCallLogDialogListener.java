package com.jb.zerocontacts.calllog;

import android.content.DialogInterface;

/**
 * Dialog click listener that deletes the selected call logs,
 * clearing them all when every entry is selected.
 */
class ClearCallLogDialogListener implements DialogInterface.OnClickListener{
    final RecentCallsFragment fragment;
    ClearCallLogDialogListener(RecentCallsFragment fragment){
        this.fragment = fragment;
    }
    public void onClick(DialogInterface dialog, int which) {
        // A full clear is used only when the selection size equals the adapter count (5 of 5
        // rows). 4 of 5 deletes just the selection.
        boolean clearAll = fragment.getSelectedList().size() == fragment.recentAdapter.getCount();
        fragment.deleteCallLog(clearAll);
    }
}

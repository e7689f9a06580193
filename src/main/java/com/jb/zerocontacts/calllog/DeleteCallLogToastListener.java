package com.jb.zerocontacts.calllog;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jb.godialer.R;

class DeleteCallLogToastListener implements DialogInterface.OnClickListener{
    final RecentCallsFragment fragment;
    DeleteCallLogToastListener(RecentCallsFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The whole call log is deleted regardless of selection, then a short toast confirms it.
        fragment.deleteCallLog(true);
        Toast.makeText(fragment.mainActivity,
                fragment.getString(R.string.deleted_successful), Toast.LENGTH_SHORT).show();
    }
}

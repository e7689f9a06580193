package com.jb.zerosms.ui;

import android.content.DialogInterface;

/**
 * Cancel of the device-issue dialog: the feedback stays as it was.
 */
class DeviceIssueCancelListener implements DialogInterface.OnClickListener {
    final FeedbackActivity activity;
    DeviceIssueCancelListener(FeedbackActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

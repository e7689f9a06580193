package com.jb.zerosms.ui;

import android.content.DialogInterface;

/**
 * Second button of the diagnosis dialog: during a diagnosis ("continue") the form closes so the
 * user can go on; otherwise ("cancel") nothing changes.
 */
class DiagnosisNegativeListener implements DialogInterface.OnClickListener {
    final FeedbackActivity activity;
    DiagnosisNegativeListener(FeedbackActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (FeedbackActivity.diagnosing) {
            activity.finish();
        }
    }
}

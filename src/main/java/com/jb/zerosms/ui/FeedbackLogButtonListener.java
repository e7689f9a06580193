/*
 * Toggles the log attachment, using the visibility of the activity's log icon as the state. When
 * the icon is visible it asks whether to delete the log; otherwise it opens the diagnosis dialog.
 * Each path records its own tracking event.
 */
package com.jb.zerosms.ui;

import android.view.View;

import com.jb.godialer.R;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerosms.ui.helper.DialogHelper;

class FeedbackLogButtonListener implements View.OnClickListener {
    final FeedbackActivity activity;
    FeedbackLogButtonListener(FeedbackActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if(activity.logsImage.getVisibility() == View.VISIBLE){
            // The positive button runs FeedbackDeleteLogListener, which reaches the activity
            // through this listener. Cancel gets no handler, and the helper shows the dialog at
            // once.
            DialogHelper.createThreeButtonDialog(activity, new FeedbackDeleteLogListener(this),
                null, R.string.tip, R.string.feedback_preference_delete_log, R.string.ok, R.string.cancel);   
            EventTracker.track("feedback_logs", null);
        } else {
            EventTracker.track("feedback_nologs", null);
            activity.showDiagnosisDialog();
        }
    }
}

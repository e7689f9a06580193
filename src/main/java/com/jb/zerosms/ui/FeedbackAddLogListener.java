/*
 * Handles the confirm button of FeedbackActivity's diagnosis dialog. If a diagnosis is running, it
 * marks the log as attached, shows the log icon, retitles the log row and clears the diagnosing
 * flag. It then sets the notification to match that flag.
 */
package com.jb.zerosms.ui;

import android.content.DialogInterface;
import android.view.View;

import com.jb.godialer.R;

class FeedbackAddLogListener implements DialogInterface.OnClickListener {
    final FeedbackActivity activity ;
    FeedbackAddLogListener(FeedbackActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(FeedbackActivity.diagnosing) {
            activity.fromDiagnosis = true;
            activity.logsImage.setVisibility(View.VISIBLE);
            activity.logTitle.setText(R.string.feedback_preference_added_log);
            activity.setNotificationVisible(false);
            FeedbackActivity.diagnosing = false;
        }
        // If the branch ran, diagnosing is now false, so the notification stays hidden. Otherwise
        // it follows the flag's current value.
        activity.setNotificationVisible(FeedbackActivity.diagnosing);
    }
}

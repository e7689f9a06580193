/*
 * Confirm handler for the delete-log dialog that FeedbackLogButtonListener opens. It deletes the
 * log file, hides the log icon and puts the add-log title back on the activity's log row.
 */
package com.jb.zerosms.ui;

import android.content.DialogInterface;
import android.view.View;

import com.jb.godialer.R;
import com.jb.zerosms.util.LogFileUtil;

import java.io.File;

class FeedbackDeleteLogListener implements DialogInterface.OnClickListener {
    final FeedbackLogButtonListener listener;
    FeedbackDeleteLogListener(FeedbackLogButtonListener feedbackLogButtonListener) {
        listener = feedbackLogButtonListener;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String logPath = LogFileUtil.getLogFilePath();
        // With no log path, nothing changes and the icon stays visible.
        if(logPath != null){
            File f = new File(logPath);
            f.delete();
            // The row is reset after delete() whatever its result, because that result is not
            // checked.
            listener.activity.logsImage.setVisibility(View.GONE);
            listener.activity.logTitle.setText(R.string.feedback_preference_add_log);
        }
    }
}

package com.jb.zerosms.ui;

import android.view.View;

/**
 * Type row of the feedback screen: opens the list of feedback types.
 */
class FeedbackTypeClickListener implements View.OnClickListener {
    final FeedbackActivity activity;
    FeedbackTypeClickListener(FeedbackActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.showTypeDialog();
    }
}

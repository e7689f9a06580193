package com.jb.zerosms.ui;

import android.view.View;

/**
 * More button of the feedback screen: opens its popup menu.
 */
class FeedbackMoreClickListener implements View.OnClickListener {
    final FeedbackActivity activity;
    FeedbackMoreClickListener(FeedbackActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.showMoreMenu();
    }
}

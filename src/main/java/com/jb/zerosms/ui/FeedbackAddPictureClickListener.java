package com.jb.zerosms.ui;

import android.view.View;

/**
 * Add-picture row of the feedback screen: opens the picture picker.
 */
class FeedbackAddPictureClickListener implements View.OnClickListener {
    final FeedbackActivity activity;
    FeedbackAddPictureClickListener(FeedbackActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.addPictureView.addPicture();
    }
}

/*
 * Click handler for the activity's popup menu items. The menu is dismissed on every click; only
 * the device-model item then opens the device issue dialog and records a tracking event.
 */
package com.jb.zerosms.ui;

import android.view.View;

import com.jb.godialer.R;
import com.jb.zerosms.background.pro.EventTracker;

class FeedbackIssueListener implements View.OnClickListener {
    final FeedbackActivity activity;
    FeedbackIssueListener(FeedbackActivity activity){
        this.activity = activity;
        
    }
    @Override
    public void onClick(View v) {
        activity.popupMenu.dismiss();
        int id = v.getId();
        // Clicks on any other item id only close the menu.
        if (id == R.id.feedback_model_issue) {
            activity.showDeviceIssueDialog();
            EventTracker.track("feedback_issue", null);
        }
    }
}

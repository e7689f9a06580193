/*
 * Switches the feedback form to the dual-SIM device type when the device-issue dialog is
 * confirmed, writing that type, its type list and its position into FeedbackActivity's fields.
 */
package com.jb.zerosms.ui;

import android.content.DialogInterface;

import com.jb.godialer.R;

/**
 * OK of the device-issue dialog: the feedback becomes a device (dual-SIM) report, which can be
 * sent without a text.
 */
class DeviceIssueConfirmListener implements DialogInterface.OnClickListener {
    final FeedbackActivity activity;
    DeviceIssueConfirmListener(FeedbackActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String type = activity.getString(R.string.feedback_preference_dualsim_device_feedback);
        String[] types = activity.getResources().getStringArray(
                R.array.feedback_select_types_no_sim);
        // There is no break, so if the title occurs more than once the last match wins; if it is
        // absent, typeArrayRes and typePosition keep their old values.
        for (int i = 0; i < types.length; i++) {
            if (types[i].equals(type)) {
                activity.typeArrayRes = R.array.feedback_select_types_no_sim;
                activity.typePosition = i;
            }
        }
        activity.feedbackType = type;
        activity.feedbackTypeView.setText(type);
        activity.submitButton.setEnabled(true);
    }
}

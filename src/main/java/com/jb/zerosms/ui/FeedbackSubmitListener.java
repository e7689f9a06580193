/*
 * Handles the submit button of FeedbackActivity. It rejects a blank body unless the chosen type is
 * the dual-SIM device feedback; otherwise it sends the mail and clears the saved draft and type
 * position. It reads the activity's bodyEdit, feedbackType and feedbackKind. In every case it sets
 * keepPictures and empties the shared pictureUris list.
 */
package com.jb.zerosms.ui;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.zerosms.MmsApp;

class FeedbackSubmitListener implements View.OnClickListener {
    final FeedbackActivity activity;
    FeedbackSubmitListener(FeedbackActivity activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        String fbBody = activity.bodyEdit.getText().toString().trim();
        boolean deviceIssueType = false;
        if(activity.feedbackType != null){
            // This is true only when feedbackType equals the dual-SIM device string; a null type
            // counts as false.
            deviceIssueType = activity.feedbackType.equals(activity.getString(R.string.feedback_preference_dualsim_device_feedback));
        }
        // Example: a body of spaces with a bug type other than dual-SIM trims to "", so only the
        // toast appears.
        if (TextUtils.isEmpty(fbBody)&&!deviceIssueType) {
            Toast.makeText(activity, R.string.empty_feedback_msg, Toast.LENGTH_SHORT).show();
        } else {
            activity.sendEmail("feedback@mail.example");
            SharedPreferences sp = PrefUtil.getPreferences(MmsApp.getApplication()); 
            if(activity.feedbackKind == FeedbackActivity.FEEDBACK_BUG){
                // Putting null removes the saved draft for the kind that was just sent.
                sp.edit().putString(FeedbackActivity.PREF_KEY_FEEDBACK_BUG, null).commit();
            }
            else if(activity.feedbackKind == FeedbackActivity.FEEDBACK_SUGGESTION){
                sp.edit().putString(FeedbackActivity.PREF_KEY_FEEDBACK_SUGGESTION, null).commit();
            }
            // -1 resets the stored type selection.
            sp.edit().putInt(FeedbackActivity.PREF_KEY_FEEDBACK_TYPE_POSITION, -1).commit();
        }
        // These two steps run after both branches, including when the toast rejected the
        // submission.
        activity.keepPictures =true;
        if(FeedbackActivity.pictureUris != null) {
            FeedbackActivity.pictureUris.clear();
        }
    }
}

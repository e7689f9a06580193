/*
 * Keeps the submit button's enabled state in step with the feedback body as the user types; only
 * afterTextChanged does any work. A bug report needs a non-blank body plus a chosen type, or the
 * dual-SIM device type alone. A suggestion needs only a non-blank body. Any other feedbackKind
 * leaves the button unchanged.
 */
package com.jb.zerosms.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.jb.godialer.R;

class FeedbackTextWatcher implements TextWatcher {
    final FeedbackActivity activity ;
    FeedbackTextWatcher(FeedbackActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // It rereads bodyEdit and trims it instead of using s, so a body of only whitespace counts
        // as empty.
        String fbBody = activity.bodyEdit.getText().toString().trim();
        if(activity.feedbackKind == FeedbackActivity.FEEDBACK_BUG){
            // A null type or the "unselect" placeholder counts as no type chosen.
            if((!TextUtils.isEmpty(fbBody) &&  activity.feedbackType != null && !activity.feedbackType.equals(activity.getString(R.string.feedback_type_unselect)))){
                activity.submitButton.setEnabled(true);
            }else if(activity.feedbackType != null && activity.feedbackType.equals(activity.getString(R.string.feedback_preference_dualsim_device_feedback))){
                activity.submitButton.setEnabled(true);
            } else {
                activity.submitButton.setEnabled(false);
            }
        } else if(activity.feedbackKind == FeedbackActivity.FEEDBACK_SUGGESTION){
            if((!TextUtils.isEmpty(fbBody))) {
                activity.submitButton.setEnabled(true);
            } else {
                activity.submitButton.setEnabled(false);
            }
        }
    }
}

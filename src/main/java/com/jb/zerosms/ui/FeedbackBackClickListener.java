/*
 * Leaves the feedback screen from the title-bar back button. It first saves the typed text as a
 * draft in the default preferences, or clears it, keyed by whether the feedback is a suggestion or
 * a bug. It also saves the chosen type position. Both branches commit before finishing the
 * activity.
 */
package com.jb.zerosms.ui;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.jb.godialer.R;
import com.jb.zerosms.MmsApp;

/**
 * Title-bar back button. It repeats FeedbackActivity.onKeyDown's back handling, so the two must be
 * kept in sync.
 */
class FeedbackBackClickListener implements View.OnClickListener {

    final FeedbackActivity feedbackActivity;

    FeedbackBackClickListener(FeedbackActivity feedbackActivity){
        this.feedbackActivity = feedbackActivity;
    }
    @Override
    public void onClick(View view) {
        // The text is trimmed, so text of only spaces counts as blank and a saved draft never has
        // outer whitespace.
        String feedbackText = this.feedbackActivity.bodyEdit.getText().toString().trim();
        // Blank text clears the draft of the current feedback kind.
        if (TextUtils.isEmpty(feedbackText)) {
            // Any kind other than FEEDBACK_SUGGESTION clears the bug draft; commit writes
            // synchronously, so the draft is gone before finish runs.
            PrefUtil.getPreferences(MmsApp.getApplication()).edit()
                    .putString(this.feedbackActivity.feedbackKind == FeedbackActivity.FEEDBACK_SUGGESTION
                            ? FeedbackActivity.PREF_KEY_FEEDBACK_SUGGESTION
                            : FeedbackActivity.PREF_KEY_FEEDBACK_BUG, null).commit();
            this.feedbackActivity.finish();
        } else {
            String type = this.feedbackActivity.feedbackType;
            SharedPreferences pref = PrefUtil.getPreferences(MmsApp.getApplication());
            // The "others" fallback type never overwrites the stored type position.
            if (type != null
                    && type.length() > 0
                    && !type.equals(this.feedbackActivity.getResources().getString(
                            R.string.others_feedback_text))) {
                // A null or empty type also skips this, so the stored position changes only after
                // a real type was picked.
                pref.edit()
                        .putInt(FeedbackActivity.PREF_KEY_FEEDBACK_TYPE_POSITION,
                                this.feedbackActivity.typePosition).commit();
            }
            // Only these two kinds store the text; any other kind leaves both drafts as they are.
            if (this.feedbackActivity.feedbackKind == FeedbackActivity.FEEDBACK_BUG) {
                pref.edit().putString(FeedbackActivity.PREF_KEY_FEEDBACK_BUG, feedbackText)
                        .commit();
            } else if (this.feedbackActivity.feedbackKind == FeedbackActivity.FEEDBACK_SUGGESTION) {
                pref.edit()
                        .putString(FeedbackActivity.PREF_KEY_FEEDBACK_SUGGESTION,
                                feedbackText).commit();
            }
            this.feedbackActivity.finish();
        }
    }
}

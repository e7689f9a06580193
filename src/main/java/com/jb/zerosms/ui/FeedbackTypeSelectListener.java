package com.jb.zerosms.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * A row of the feedback type list: that type is chosen, shown in the type row, and the submit
 * button is re-evaluated.
 */
class FeedbackTypeSelectListener implements AdapterView.OnItemClickListener {
    final FeedbackActivity activity;
    FeedbackTypeSelectListener(FeedbackActivity activity){
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] types = activity.getResources().getStringArray(activity.typeArrayRes);
        activity.typePosition = position;
        activity.feedbackType = types[position];
        activity.feedbackTypeView.setText(types[position]);
        new FeedbackTextWatcher(activity).afterTextChanged(null);
        activity.typeDialog.dismiss();
    }
}

/*
 * Click handler that finishes the groups list activity with RESULT_OK; it sets the result code
 * only, with no data.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;
import android.view.View;

class ZeroGroupsOkListener implements View.OnClickListener {

    final ZeroGroupsListActivity activity;

    ZeroGroupsOkListener(ZeroGroupsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}

/*
 * Click handler that finishes the contact selection activity with RESULT_CANCELED, setting the
 * result code only.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;
import android.view.View;

class ZeroSelectCancelListener implements View.OnClickListener {

    final ZeroSelectContactsActivity activity;

    ZeroSelectCancelListener(ZeroSelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

}

/*
 * Click handler that opens the select activity's search box through toggleSearchBox(true), but
 * only when the clicked view is a LinearLayout.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.View;
import android.widget.LinearLayout;

class ZeroSelectClickListener implements View.OnClickListener {

    final ZeroSelectContactsActivity activity;

    ZeroSelectClickListener(ZeroSelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof LinearLayout) {
            activity.toggleSearchBox(true);
        }
    }

}

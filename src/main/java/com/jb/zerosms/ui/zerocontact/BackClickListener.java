package com.jb.zerosms.ui.zerocontact;

import android.view.View;

/**
 * The group members screen's back button: closes the screen.
 */
class BackClickListener implements View.OnClickListener {

    final ZeroGroupMembers activity;

    BackClickListener(ZeroGroupMembers activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

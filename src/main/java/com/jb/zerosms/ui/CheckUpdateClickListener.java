/*
 * Turns a tap on the About screen's check-update row into a call to AboutActivity.checkUpdate,
 * which does the check itself.
 */
package com.jb.zerosms.ui;

import android.view.View;

/**
 * Check-update row of the About screen.
 */
class CheckUpdateClickListener implements View.OnClickListener {
    final AboutActivity aboutActivity;

    CheckUpdateClickListener(AboutActivity aboutActivity){
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View view) {
        this.aboutActivity.checkUpdate();
    }
}

/*
 * Hands a tap on the About screen's share row to AboutActivity.shareApp, which does the sharing.
 */
package com.jb.zerosms.ui;

import android.view.View;

/**
 * Share line of the About screen.
 */
class ShareClickListener implements View.OnClickListener {
    final AboutActivity aboutActivity;

    ShareClickListener(AboutActivity aboutActivity){
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View view) {
        this.aboutActivity.shareApp();
    }
}

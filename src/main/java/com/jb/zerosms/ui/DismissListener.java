package com.jb.zerosms.ui;

import android.content.DialogInterface;

/**
 * The new-version dialog closed: the update check is over.
 */
class DismissListener implements DialogInterface.OnDismissListener {
    final AboutActivity aboutActivity;

    DismissListener(AboutActivity aboutActivity){
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AboutActivity.checkUpdateThread = null;
    }
}

package com.jb.zerosms.ui;

import android.content.DialogInterface;

/**
 * Back of the new-version dialog: closes it without updating.
 */
class BackClickListener implements DialogInterface.OnClickListener {
    final AboutActivity aboutActivity;

    BackClickListener(AboutActivity aboutActivity){
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

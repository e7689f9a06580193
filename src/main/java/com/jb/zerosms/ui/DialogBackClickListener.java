package com.jb.zerosms.ui;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Back or Cancel of a dialog that changes nothing (the new-version dialog, the device-issue
 * dialog): closes it.
 */
class DialogBackClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    DialogBackClickListener(Activity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

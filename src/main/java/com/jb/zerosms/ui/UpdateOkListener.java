package com.jb.zerosms.ui;

import android.content.DialogInterface;

/**
 * OK of the new-version dialog: opens where the new version can be had (the app's store page
 * when the server named no place).
 */
class UpdateOkListener implements DialogInterface.OnClickListener {
    final AboutActivity aboutActivity;

    UpdateOkListener(AboutActivity aboutActivity){
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = UpdateThread.downloadUrl;
        if (url == null || url.length() == 0) {
            url = "market://details?id=" + this.aboutActivity.getPackageName();
        }
        this.aboutActivity.openUri(url);
    }
}

package com.jb.zerosms.ui;

import android.view.View;

/**
 * Google+ row of the About screen: opens the app's Google+ page.
 */
class GooglePlusClickListener implements View.OnClickListener {
    static String GOOGLE_PLUS_URL = "https://plus.google.com/";

    final AboutActivity aboutActivity;

    GooglePlusClickListener(AboutActivity aboutActivity){
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View view) {
        this.aboutActivity.openUri(GOOGLE_PLUS_URL);
    }
}

package com.jb.zerosms.ui;

import android.view.View;

/**
 * Facebook row of the About screen: opens the app's Facebook page.
 */
class FacebookClickListener implements View.OnClickListener {
    static String FACEBOOK_URL = "https://www.facebook.com/";

    final AboutActivity aboutActivity;

    FacebookClickListener(AboutActivity aboutActivity){
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View view) {
        this.aboutActivity.openUri(FACEBOOK_URL);
    }
}

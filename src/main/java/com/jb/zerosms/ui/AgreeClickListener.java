package com.jb.zerosms.ui;

import android.view.View;

/**
 * Agreement line of the About screen: opens the user agreement.
 */
class AgreeClickListener implements View.OnClickListener {
    static String AGREEMENT_URL = "https://www.example.com/dialer/agreement.html";

    final AboutActivity aboutActivity;

    AgreeClickListener(AboutActivity aboutActivity){
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View view) {
        this.aboutActivity.openUri(AGREEMENT_URL);
    }
}

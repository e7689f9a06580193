/*
 * Shows the first-run page with no title bar. Its one button records in AppPreferences that the
 * setup wizard is done, stores the current setup version, and closes the page.
 */
package com.jb.zerocontacts.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.jb.godialer.R;
import com.jb.zerosms.preference.AppPreferences;
import com.jb.zerosms.info.AppInfo;

/**
 * First-run page. Its button stores that setup is done, with the setup version, and returns to
 * the main screen.
 */
public class StartActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main_start);
        findViewById(R.id.start_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AppPreferences prefs = AppPreferences.getInstance(this);
        // The flag is stored as the string "false", not as a boolean.
        prefs.putString("pref_key_first_setup_wizard", "false");
        prefs.putInt("pref_key_current_setup_version", AppInfo.getSetupVersion());
        // The values are written only by this save call, before finish closes the page.
        prefs.save(this);
        finish();
    }
}

/*
 * Opens this app's store listing on click: it clears one stored preference, then sends a view
 * intent for a market details link tied to the Play Store package.
 */
package com.jb.zerosms.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.zerosms.background.pro.ProPrefUtil;

class AboutMarketClickListener implements View.OnClickListener {
    final AboutActivity aboutActivity;

    AboutMarketClickListener(AboutActivity aboutActivity){
        this.aboutActivity = aboutActivity;
    }

    @Override
    public void onClick(View view) {
        ProPrefUtil.put("pref_key_mark", null);
        Uri uri = Uri.parse("market://details?id=" + this.aboutActivity.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Pinning the package keeps other market apps from taking the intent; if the store is
        // missing, startActivity throws and the toast below appears instead.
        intent.setPackage("com.android.vending");
        try {
            this.aboutActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this.aboutActivity, R.string.google_market_not_found, Toast.LENGTH_LONG).show();
        }
    }
}

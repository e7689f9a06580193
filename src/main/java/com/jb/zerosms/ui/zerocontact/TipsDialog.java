/*
 * A dialog with no title that shows the favourites tips layout and closes when its OK view is
 * tapped.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.jb.godialer.R;

/**
 * Tells once what the favourites tab shows and how to act on a row.
 */
class TipsDialog extends Dialog implements View.OnClickListener {

    TipsDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features can no longer be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contacts_frequent_tips);
        findViewById(R.id.tips_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}

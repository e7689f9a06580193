/*
 * Copies a fixed text to the clipboard whatever row of the dialog is clicked, closes the dialog if
 * it is still showing, and shows a short toast built from the has_copy string.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.zerosms.ui.dialog.ListDialog;

class CopyItemClickListener implements AdapterView.OnItemClickListener {
    final ZeroContactDetailActivity activity;
    final String text;
    final ListDialog dialog;

    CopyItemClickListener(ZeroContactDetailActivity activity, String text, ListDialog dialog) {
        this.activity = activity;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
        // A null dialog or one that is already closed is skipped, so the copy and the toast still
        // happen.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.has_copy), Toast.LENGTH_SHORT)
                .show();
    }
}

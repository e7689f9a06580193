/*
 * Confirm handler for the speed-dial number dialog: it reads the typed text from the dialog's
 * phone_num field and stores it in the activity's currently clicked slot. Blank or whitespace-only
 * input is ignored, but the dialog is dismissed in every case.
 */
package com.jb.zerocontacts.setting;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jb.godialer.R;
import com.jb.zerosms.ui.dialog.CustomDialog;

class EditNumberClickListener implements DialogInterface.OnClickListener {
    final SpeedDialSetActivity activity;
    final CustomDialog dialog;

    EditNumberClickListener(SpeedDialSetActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        EditText editText = (EditText) dialog.getCustomView().findViewById(
                R.id.phone_num);
        String number = editText.getText().toString();
        // Trimming only decides whether anything is saved; the text is stored untrimmed.
        if (number != null && number.trim().length() > 0) {
            activity.setSpeedDialNumber(number, activity.clickedItem);
        }
        dialogInterface.dismiss();
    }
}

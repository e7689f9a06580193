package com.jb.zerosms.ui.zerocontact;

import android.content.DialogInterface;
import android.widget.EditText;

import com.jb.godialer.R;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.util.BackgroundExecutor;
import com.jb.zerosms.util.KeyboardUtil;

/**
 * Positive-button handler of the new-group dialog. It reads the typed name and inserts the group
 * off the UI thread.
 */
class ZeroGroupsCreateListener implements DialogInterface.OnClickListener {

    final ZeroGroupsListActivity activity;

    ZeroGroupsCreateListener(ZeroGroupsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CustomDialog d = (CustomDialog) dialog;
        EditText text = (EditText) d.findViewById(R.id.mid_editbox);
        // The keyboard is hidden before the insert is handed to the background executor.
        KeyboardUtil.hide(activity.getApplicationContext(), text);
        String txt = text.getText().toString();
        ZeroGroupAddTask addTask = new ZeroGroupAddTask(this, txt);
        // The name is passed as typed, without trimming. GroupNameWatcher keeps the button
        // disabled while the text is empty.
        BackgroundExecutor.getInstance().execute(addTask);
    }
}

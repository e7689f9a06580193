/*
 * On the keyboard's Done action, clears focus from the select activity's search box and hides the
 * keyboard. It returns false for every action, so default editor handling still runs.
 */
package com.jb.zerosms.ui.zerocontact;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jb.zerosms.util.KeyboardUtil;

class ZeroSelectEditorActionListener implements TextView.OnEditorActionListener {

    final ZeroSelectContactsActivity activity;

    ZeroSelectEditorActionListener(ZeroSelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.searchBox.clearFocus();
            KeyboardUtil.hide(activity, activity.searchBox);
        }
        return false;
    }

}

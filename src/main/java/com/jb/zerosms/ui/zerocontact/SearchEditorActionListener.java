package com.jb.zerosms.ui.zerocontact;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.jb.zerosms.util.KeyboardUtil;

/**
 * The keyboard's Done in the contacts tab's search box: unfocuses it and hides the keyboard.
 */
class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final ZeroContactListFragment fragment;

    SearchEditorActionListener(ZeroContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            fragment.searchBox.clearFocus();
            KeyboardUtil.hideKeyboard(fragment.context, fragment.searchBox);
        }
        return false;
    }
}

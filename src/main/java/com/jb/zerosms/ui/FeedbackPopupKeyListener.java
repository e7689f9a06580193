/*
 * Closes the feedback popup menu when Back or Menu is pressed.
 */
package com.jb.zerosms.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back or Menu closes the feedback screen's popup menu.
 */
class FeedbackPopupKeyListener implements DialogInterface.OnKeyListener {
    final FeedbackPopupMenu menu;
    final FeedbackActivity activity;
    FeedbackPopupKeyListener(FeedbackPopupMenu menu, FeedbackActivity activity){
        this.menu = menu;
        this.activity = activity;
    }
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
            // Both keys are consumed on down and up, but the menu closes only on release, so the
            // key does nothing besides closing the menu.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                menu.dismiss();
            }
            return true;
        }
        // Other keys go on to the dialog's default handling.
        return false;
    }
}

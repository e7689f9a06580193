/*
 * Closes the popup menu when Menu or Back is released while it is showing.
 */
package com.jb.zerocontacts.popup;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DismissKeyListener implements DialogInterface.OnKeyListener {
    final PopupMenuDialog dialog;

    DismissKeyListener(PopupMenuDialog dialog) {
        this.dialog = dialog;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean intercepted = false;
        // Only non-down events, such as the key release, act: the press passes through and the
        // release dismisses the menu. Other keys, or a dialog that is not showing, return false so
        // default handling applies.
        if (event.getAction() != KeyEvent.ACTION_DOWN && this.dialog.isShowing()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_MENU:
                    intercepted = true;
                    this.dialog.dismiss();
                    break;

                case KeyEvent.KEYCODE_BACK:
                    intercepted = true;
                    this.dialog.dismiss();
                    break;

                default:
                    break;
            }
        }
        return intercepted;
    }
}

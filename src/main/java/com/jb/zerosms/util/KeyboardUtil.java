/*
 * Shows and hides the soft keyboard for a field through one InputMethodManager kept in a static
 * field. It is looked up from the application context by init, or lazily on first use.
 */
package com.jb.zerosms.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers.
 */
public class KeyboardUtil {

    /**
     * Shared by all callers and taken from the application context, so it keeps no activity.
     */
    private static InputMethodManager imm;

    /**
     * Looks up the input method service once.
     */
    public static void init(Context context) {
        imm = (InputMethodManager) context.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private static InputMethodManager getImm(Context context) {
        if (imm == null) {
            init(context);
        }
        return imm;
    }

    /**
     * Focuses the field and shows the keyboard for it.
     */
    public static void showKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        // The field is focused first, since the input method shows only for the focused view.
        editText.requestFocus();
        getImm(context).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void showSoftInput(Context context, EditText editText) {
        showKeyboard(context, editText);
    }

    /**
     * Hides the keyboard shown for the field.
     */
    public static void hideKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        // Uses the field's window token, so any keyboard shown for that window is hidden.
        getImm(context).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hide(Context context, EditText editText) {
        hideKeyboard(context, editText);
    }
}

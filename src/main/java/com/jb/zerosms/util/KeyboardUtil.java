package com.jb.zerosms.util;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers, and the switch for the app's language features.
 */
public class KeyboardUtil {

    private static InputMethodManager imm;

    /**
     * Whether the language features (stored language, language packs) are on. They are on for
     * every install; getUserType and updateLanguage in MmsApp read this.
     */
    public static boolean isEnabled(Context context) {
        return context != null;
    }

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
        getImm(context).hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void hide(Context context, EditText editText) {
        hideKeyboard(context, editText);
    }
}

package com.jb.zerosms.util;

import android.content.Context;
import android.widget.EditText;

/**
 * Soft keyboard for a field; the work is KeyboardUtil's.
 */
public class InputMethodUtil {

    public static void showSoftInput(Context context, EditText editText) {
        KeyboardUtil.showKeyboard(context, editText);
    }

    public static void hideSoftInput(Context context, EditText editText) {
        KeyboardUtil.hideKeyboard(context, editText);
    }
}

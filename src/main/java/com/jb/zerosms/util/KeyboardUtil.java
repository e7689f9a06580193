package com.jb.zerosms.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers, and whether this is the app's first start since install.
 */
public class KeyboardUtil {

    private static InputMethodManager imm;

    /** The application whose process made the app's first start since install. */
    private static Context firstStartApp;

    /**
     * Whether this process is the app's first start since install: the first call ever marks the
     * start as made, and later calls in the same process still answer true. updateLanguage (the
     * phone's language is stored then) and getUserType in MmsApp read this.
     */
    public static boolean isEnabled(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        if (!prefs.getBoolean("pref_key_first_start_made", false)) {
            prefs.edit().putBoolean("pref_key_first_start_made", true).commit();
            firstStartApp = app;
        }
        return app == firstStartApp;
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

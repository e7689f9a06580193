package com.jb.zerosms.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The big letter shown in the middle of a list while its ruler is dragged.
 */
public class LetterToast {

    private final Context context;
    private final View letterView;
    private final View anchor;
    private Toast toast;

    /**
     * layout is the letter's view, a TextView (letter_toast); anchor is the list's screen.
     */
    public LetterToast(int layout, Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
        letterView = LayoutInflater.from(context).inflate(layout, null);
    }

    /**
     * Shows the letter for a moment; a new letter replaces the one shown.
     */
    public void show(String letter) {
        ((TextView) letterView).setText(letter);
        if (toast == null) {
            toast = new Toast(context);
            toast.setView(letterView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }
}

/*
 * Declares the app's EditText type, which adds no behaviour and only passes each constructor's
 * arguments on to EditText.
 */
package com.jb.zerosms.ui.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's EditText.
 */
public class CustomizedEditText extends EditText {

    public CustomizedEditText(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the view is inflated from an XML layout.
     */
    public CustomizedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

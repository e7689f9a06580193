/*
 * Declares the app's TextView type, which adds no behaviour and only passes each constructor's
 * arguments on to TextView.
 */
package com.jb.zerosms.ui.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The app's TextView.
 */
public class CustomizedTextView extends TextView {

    public CustomizedTextView(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the view is inflated from an XML layout.
     */
    public CustomizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

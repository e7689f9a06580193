/*
 * Declares the app's CheckBox type, which adds no behaviour and only passes each constructor's
 * arguments on to CheckBox.
 */
package com.jb.zerosms.ui.customcontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * The app's CheckBox.
 */
public class CustomizedCheckBox extends CheckBox {

    public CustomizedCheckBox(Context context) {
        super(context);
    }

    /**
     * This is the constructor used when the view is inflated from an XML layout.
     */
    public CustomizedCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomizedCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

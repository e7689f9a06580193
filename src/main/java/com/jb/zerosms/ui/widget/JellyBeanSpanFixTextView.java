/*
 * Measures normally, and if measuring throws an IndexOutOfBoundsException, replaces the text with
 * its plain string form and measures again.
 */
package com.jb.zerosms.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that survives a span that breaks measuring: the text is then measured as plain text.
 */
public class JellyBeanSpanFixTextView extends TextView {

    public JellyBeanSpanFixTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public JellyBeanSpanFixTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JellyBeanSpanFixTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (IndexOutOfBoundsException e) {
            // toString drops every span, so the second pass sees plain characters; the styling
            // stays lost from the view afterwards, and an exception from the retry is not caught.
            setText(getText().toString());
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}

package com.jb.zerosms.ui.customcontrols;

import android.text.style.URLSpan;
import android.view.View;

/**
 * Link in a JellyBeanSpanFixCustomizedTextView: a phone number opens the number operations
 * dialog; any other link opens as usual.
 */
public class CustomUrlSpan extends URLSpan {

    public CustomUrlSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        String url = getURL();
        if (widget instanceof JellyBeanSpanFixCustomizedTextView && url != null
                && url.startsWith("tel:")) {
            ((JellyBeanSpanFixCustomizedTextView) widget).showNumberOperationDialog(
                    url.substring("tel:".length()));
        } else {
            super.onClick(widget);
        }
    }
}

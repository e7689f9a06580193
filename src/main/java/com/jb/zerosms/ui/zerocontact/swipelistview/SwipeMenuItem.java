/*
 * Holds a menu strip's width, title size and title color, set through the setters and read from
 * within the package.
 */
package com.jb.zerosms.ui.zerocontact.swipelistview;

import android.content.Context;
import android.graphics.Color;

/**
 * The look of the strip shown behind a swiped row.
 */
public class SwipeMenuItem {
    final Context context;
    /**
     * 0 until setWidth is called.
     */
    int width;
    int titleSize = 14;
    int titleColor = Color.WHITE;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitleSize(int size) {
        titleSize = size;
    }

    public void setTitleColor(int color) {
        titleColor = color;
    }
}

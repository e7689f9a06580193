/*
 * Holds the context and the SwipeMenuItem list of a row's menu, in the order the items were added;
 * the fields are package-private and are read from within the package.
 */
package com.jb.zerosms.ui.zerocontact.swipelistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a row's swipe menu.
 */
public class SwipeMenu {
    final Context context;
    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public SwipeMenu(Context context) {
        this.context = context;
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}

package com.jb.zerosms.ui.widget;

import android.view.View;

/**
 * Told when a tab of a HorizationScrollerTab is tapped.
 */
public interface TabItemClickListener {

    void onTabItemClick(View item);
}

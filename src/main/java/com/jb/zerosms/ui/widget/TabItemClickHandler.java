/*
 * Click listener tied to one tab item that updates selection across the tab's panel, then passes
 * the bound view to the tab's listener if one is set. Selection changes only when the clicked
 * view's id is not in itemIds.
 */
package com.jb.zerosms.ui.widget;

import android.view.View;

class TabItemClickHandler implements View.OnClickListener {

    final HorizationScrollerTab tab;
    final View view;

    TabItemClickHandler(HorizationScrollerTab tab, View view) {
        this.tab = tab;
        this.view = view;
    }

    @Override
    public void onClick(View v) {

        if (tab.itemIds == null || !tab.itemIds.contains(v.getId())) {

            // Clears selection on every panel child, divider views included.
            for (int i = 0; i < tab.panel.getChildCount(); i++) {
                View vv = tab.panel.getChildAt(i);
                vv.setSelected(false);
            }
            this.view.setSelected(true);
        }
        if (tab.itemClickListener != null) {
            tab.itemClickListener.onTabItemClick(this.view);
        }
    }
}

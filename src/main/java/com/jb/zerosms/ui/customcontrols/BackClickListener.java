package com.jb.zerosms.ui.customcontrols;

import android.app.Activity;
import android.view.View;

/**
 * Back button of a ThemeTopPanel: closes the screen that shows the panel.
 */
class BackClickListener implements View.OnClickListener {
    final ThemeTopPanel panel;

    BackClickListener(ThemeTopPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel.context instanceof Activity) {
            ((Activity) panel.context).finish();
        }
    }
}

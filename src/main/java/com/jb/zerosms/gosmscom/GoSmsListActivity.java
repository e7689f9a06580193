package com.jb.zerosms.gosmscom;

import android.app.ListActivity;

/**
 * Base of the app's list screens.
 */
public class GoSmsListActivity extends ListActivity {

    /**
     * Sets the screen's texts in the current language; subclasses override it.
     */
    protected void updateContentViewText() {
    }
}

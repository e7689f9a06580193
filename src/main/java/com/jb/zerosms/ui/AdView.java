package com.jb.zerosms.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Place of an ad inside a dialog.
 */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * Asks for a new ad; no ad source serves this place, so it stays empty.
     */
    public void reloadAd() {
    }
}

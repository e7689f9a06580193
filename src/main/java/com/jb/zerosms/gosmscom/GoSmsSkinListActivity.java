package com.jb.zerosms.gosmscom;

import android.view.WindowManager;

import com.jb.zerosms.ui.theme.ThemeManager;

/**
 * A list screen painted from the current theme (mThemeManager).
 */
public class GoSmsSkinListActivity extends GoSmsListActivity {

    protected ThemeManager mThemeManager = ThemeManager.getInstance();

    /**
     * Draws the window with hardware acceleration.
     */
    protected void hardwareAcceleratedByWindow() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}

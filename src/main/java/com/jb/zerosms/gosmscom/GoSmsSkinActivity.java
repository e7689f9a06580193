package com.jb.zerosms.gosmscom;

import com.jb.zerosms.ui.theme.ThemeManager;

/**
 * A screen painted from the current theme (skinManager).
 */
public class GoSmsSkinActivity extends GoSmsActivity {

    protected ThemeManager skinManager = ThemeManager.getInstance();
}

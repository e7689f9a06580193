package com.jb.zerosms.gosmscom;

import com.jb.zerosms.ui.theme.ThemeManager;

/**
 * A screen painted from the current theme. SkinDrawables and skinManager are the one
 * ThemeManager under the two names subclasses use.
 */
public class GoSmsSkinActivity extends GoSmsActivity {

    protected ThemeManager SkinDrawables = ThemeManager.getInstance();

    protected ThemeManager skinManager = SkinDrawables;
}

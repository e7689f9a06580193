package com.jb.zerosms.ui.theme;

/**
 * Listeners of this type are held in ThemeManager.listeners.
 */
public interface ThemeListener {

    /**
     * The theme package pkg was applied.
     */
    void onThemeChanged(String pkg);
}

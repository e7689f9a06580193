package com.jb.zerosms.ui.theme;

/**
 * Listeners of this type are held in ThemeManager.listeners.
 */
public interface ThemeListener {
}

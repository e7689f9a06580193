/*
 * Selects which ImageLoader ImageLoaderProvider.getLoader returns.
 */
package com.jb.zerocontacts.imageloaded;

public enum ImageSource {
    THEME_STORE, GOSMS_MAIN
}

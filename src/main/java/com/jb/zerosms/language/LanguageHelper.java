package com.jb.zerosms.language;

import java.util.Locale;

/**
 * Remembers the phone's own language at start, before the app applies a stored one.
 */
public class LanguageHelper {

    private static LanguageHelper instance;

    private Locale systemLocale;

    public static synchronized LanguageHelper getInstance() {
        if (instance == null) {
            instance = new LanguageHelper();
        }
        return instance;
    }

    public void init() {
        if (systemLocale == null) {
            systemLocale = Locale.getDefault();
        }
    }
}

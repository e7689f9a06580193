package com.jb.zerosms.util;

import android.text.Spannable;

/**
 * Last step before highlighted text is shown.
 */
public class SpanTextProcessor {

    private static SpanTextProcessor instance;

    public static synchronized SpanTextProcessor getInstance() {
        if (instance == null) {
            instance = new SpanTextProcessor();
        }
        return instance;
    }

    /**
     * Gives the text to show; the spans set on it stay as they are.
     */
    public CharSequence process(Spannable text, int flags) {
        return text;
    }
}

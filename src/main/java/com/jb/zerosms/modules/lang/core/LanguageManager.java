/*
 * Keeps one process-wide instance, created on the first call that has a non-null context and
 * holding that context's application context. applyAttrs reads a preference's title and summary
 * again through the preference's own context.
 */
package com.jb.zerosms.modules.lang.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * Sets the texts of preferences declared in XML, in the current language.
 */
public class LanguageManager {

    private static LanguageManager instance;

    private final Context context;

    private LanguageManager(Context context) {
        this.context = context;
    }

    public static synchronized LanguageManager getInstance(Context context) {
        // A null context before the first creation makes getInstance return null. Once the
        // instance exists, the context passed in later is ignored.
        if (instance == null && context != null) {
            instance = new LanguageManager(context.getApplicationContext() != null
                    ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Reads the preference's android:title and android:summary from the attributes again and
     * sets them.
     */
    public void applyAttrs(Preference pref, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray a = pref.getContext().obtainStyledAttributes(attrs,
                new int[] {android.R.attr.title, android.R.attr.summary});
        // getText returns null for an attribute the XML doesn't set, so a title or summary that
        // isn't given keeps its current value instead of being cleared.
        CharSequence title = a.getText(0);
        CharSequence summary = a.getText(1);
        // The TypedArray is recycled as soon as both values are read and must not be touched after
        // this.
        a.recycle();
        if (title != null) {
            pref.setTitle(title);
        }
        if (summary != null) {
            pref.setSummary(summary);
        }
    }
}

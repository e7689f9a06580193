/*
 * Each of the three constructors passes its arguments to the matching PreferenceCategory
 * constructor. The two-argument form is the one XML inflation calls for a group header.
 */
package com.jb.zerosms.modules.lang.widget;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;

/**
 * A preference group header of the app's settings screens.
 */
public class LangPreferenceCategory extends PreferenceCategory {

    public LangPreferenceCategory(Context context) {
        super(context);
    }

    public LangPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LangPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

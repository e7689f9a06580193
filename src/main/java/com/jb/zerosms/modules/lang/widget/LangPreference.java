/*
 * Each of the three constructors passes its arguments to the matching Preference constructor. The
 * two-argument form is the one that XML inflation calls.
 */
package com.jb.zerosms.modules.lang.widget;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * A preference row of the app's settings screens.
 */
public class LangPreference extends Preference {

    public LangPreference(Context context) {
        super(context);
    }

    public LangPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LangPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

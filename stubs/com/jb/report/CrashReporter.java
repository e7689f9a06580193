// Stand-in for the maker's crash reporter (com.jb.report.CrashReporter), which can't be had here.
// It reports nothing; init only notes the context it was started with.
package com.jb.report;

import android.content.Context;

public class CrashReporter {

    private Context context;

    public void init(Context context) {
        this.context = context;
    }

    /** The context init was given, for a test to read. */
    public Context getContext() {
        return context;
    }
}

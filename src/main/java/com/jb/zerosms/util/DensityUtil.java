/*
 * Converts dip to whole pixels, rounding: 3dip at density 1.5 gives 5, not 4.
 */
package com.jb.zerosms.util;

import android.content.Context;

/**
 * Unit conversion.
 */
public class DensityUtil {

    public static int dipToPx(Context context, float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
}

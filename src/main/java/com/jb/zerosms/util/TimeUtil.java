package com.jb.zerosms.util;

import android.text.format.DateUtils;

/**
 * Date helpers.
 */
public class TimeUtil {

    /**
     * True when the time (millis) falls on the current day.
     */
    public static boolean isToday(long time) {
        return DateUtils.isToday(time);
    }

    /**
     * Same as isToday: whether the time falls on the same day as now.
     */
    public static boolean isSameDay(long time) {
        return isToday(time);
    }
}

package com.jb.zerocontacts.dialer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day, time and duration texts of the call lists.
 */
public class TimeFormatter {

    /**
     * Labels formatDay gives: [0] the day before today, [1] today.
     */
    public static final String[] DAY_LABELS = {"Yesterday", "Today"};

    /**
     * The day of the date: with labels, "Today" or "Yesterday" for those days; else "MM-dd" in
     * this year (style 0) and "yyyy-MM-dd" before. Style 1 always gives the year.
     */
    public static String formatDay(long date, int style, boolean labels) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(date);
        if (labels) {
            Calendar midnight = (Calendar) now.clone();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            if (date >= midnight.getTimeInMillis()) {
                return DAY_LABELS[1];
            }
            midnight.add(Calendar.DAY_OF_YEAR, -1);
            if (date >= midnight.getTimeInMillis()) {
                return DAY_LABELS[0];
            }
        }
        String pattern = style == 0 && now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                ? "MM-dd" : "yyyy-MM-dd";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(date));
    }

    /**
     * The time of day, "HH:mm" in 24-hour form, else "h:mm a".
     */
    public static String formatTime(long date, boolean is24Hour) {
        String pattern = is24Hour ? "HH:mm" : "h:mm a";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(date));
    }

    /**
     * The duration in seconds as "m:ss", or "h:mm:ss" from one hour, e.g. 65 gives "1:05".
     */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%d:%02d", m, s);
    }
}

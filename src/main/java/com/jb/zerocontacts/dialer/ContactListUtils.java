package com.jb.zerocontacts.dialer;

import android.content.Context;
import android.os.Vibrator;

import java.util.List;

/**
 * Small helpers shared by the call-log and contact lists.
 */
public class ContactListUtils {

    /**
     * Vibrates for the given milliseconds.
     */
    public static void vibrate(Context context, int ms) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(ms);
        }
    }

    /**
     * Joins the items as quoted SQL literals, e.g. ["+123", 4] gives "'+123','4'". A quote inside
     * an item is doubled. Null or empty gives "".
     */
    public static String joinItems(List items) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append('\'').append(String.valueOf(item).replace("'", "''")).append('\'');
            }
        }
        return sb.toString();
    }
}

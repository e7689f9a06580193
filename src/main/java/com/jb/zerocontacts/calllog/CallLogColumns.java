package com.jb.zerocontacts.calllog;

import android.content.Context;
import android.provider.CallLog.Calls;

import com.jb.zerocontacts.sim.ColumnConfig;

/**
 * Columns of the call-log queries and of the one-row-per-number cursors built from them. Readers
 * take them by index, so the order is fixed; dual-SIM phones get the SIM column last.
 */
public class CallLogColumns {

    private static final String[] PROJECTION = {Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION,
            Calls.TYPE, Calls.NEW, Calls.CACHED_NUMBER_TYPE, Calls.CACHED_NAME, Calls.GEOCODED_LOCATION};

    private static final String[] MATRIX = {Calls._ID, Calls.NUMBER, Calls.DATE, Calls.DURATION,
            Calls.TYPE, Calls.NEW, "key", Calls.CACHED_NAME, Calls.GEOCODED_LOCATION, "count", "extra"};

    public static String[] getProjection(Context context) {
        return withSim(context, PROJECTION);
    }

    public static String[] getMatrixColumns(Context context) {
        return withSim(context, MATRIX);
    }

    private static String[] withSim(Context context, String[] columns) {
        if (!ColumnConfig.isDualSim(context)) {
            return columns.clone();
        }
        String[] all = new String[columns.length + 1];
        System.arraycopy(columns, 0, all, 0, columns.length);
        all[columns.length] = ColumnConfig.getInstance().getSimColumnName();
        return all;
    }
}

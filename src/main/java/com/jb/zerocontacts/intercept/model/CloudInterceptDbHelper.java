/*
 * Keeps a single SQLite table of numbers that other users marked, and looks a row up by exact
 * number. getInstance builds the helper lazily on the application context that
 * InterceptDBOpenHelper reports, and rebuilds it when that context changes. getCloudNumInfo turns
 * one row into a PhoneNumEntry. replaceAll swaps the whole table inside one transaction, so a
 * failure part-way leaves the earlier rows in place.
 */
package com.jb.zerocontacts.intercept.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * The cloud-number data: numbers that other users marked, with the mark type, how many marked
 * them and whether the mark came from SMS. CloudDownloadUtil.downLoadDb fills it from the server.
 */
public class CloudInterceptDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "intercept_cloud.db";
    private static final String TABLE = "cloudNums";

    /**
     * The shared helper; sContext is the context it was built on, and getInstance compares the two
     * by identity.
     */
    private static CloudInterceptDbHelper sInstance;
    private static Context sContext;

    private CloudInterceptDbHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    /** Null while the application context is unknown. */
    public static synchronized CloudInterceptDbHelper getInstance() {
        Context context = InterceptDBOpenHelper.getAppContext();
        if (context == null) {
            return null;
        }
        // A helper built on another context is replaced by one on the current context.
        if (sInstance == null || sContext != context) {
            sContext = context;
            sInstance = new CloudInterceptDbHelper(context);
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The number is the primary key, so each number has at most one row.
        db.execSQL("CREATE TABLE " + TABLE + " (_phoneNumber TEXT PRIMARY KEY, _markType INTEGER,"
                + " _markCount INTEGER, _isSms INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The cloud mark of this number (number, mark type, count, SMS flag), or null. */
    public PhoneNumEntry getCloudNumInfo(String number) {
        if (number == null) {
            return null;
        }
        Cursor c = getReadableDatabase().query(TABLE, null, "_phoneNumber=?", new String[]{number},
                null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            PhoneNumEntry entry = new PhoneNumEntry();
            // The query passes a null projection, so all columns come back and the indices 0 to 3
            // follow the CREATE TABLE order.
            entry.set_phoneNumber(c.getString(0));
            entry.set_markType(c.getInt(1));
            entry.set_markCount(c.getInt(2));
            entry.set_isSms(c.getInt(3) != 0);
            return entry;
        } finally {
            c.close();
        }
    }

    /** Replaces all cloud data with these entries. */
    public void replaceAll(List<PhoneNumEntry> entries) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete sits inside the transaction, so an exception during the inserts rolls it
            // back together with them.
            db.delete(TABLE, null, null);
            for (PhoneNumEntry entry : entries) {
                ContentValues values = new ContentValues();
                values.put("_phoneNumber", entry.get_phoneNumber());
                values.put("_markType", entry.get_markType());
                values.put("_markCount", entry.get_markCount());
                values.put("_isSms", entry.get_isSms() ? 1 : 0);
                // A number listed twice keeps the values of its last entry, because the primary
                // key turns the second insert into a replace.
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}

/*
 * Gives other components read access to the call-blocking tables through a content URI. onCreate
 * opens the shared InterceptDBOpenHelper and then fills ContactsInterceptCache. query maps each of
 * the two paths to a full-table query on that helper. Insert, update and delete throw, so writes
 * go through the helper directly, where the cache is kept in step.
 */
package com.jb.zerocontacts.intercept.model;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

/**
 * Read access to the call-blocking database for loaders:
 * content://com.jb.gocontacts.intercept.dataprovider/interceptPhoneNums and .../interceptLogs
 * (newest first). Rows hold every column, in the order readNumEntry / readLogEntry read them.
 */
public class InterceptDataProvider extends ContentProvider {

    public static final String AUTHORITY = "com.jb.gocontacts.intercept.dataprovider";
    private static final int NUMS = 1;
    private static final int LOGS = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each path is a table name, so a URI matches only when its path is exactly one of these
        // two names.
        MATCHER.addURI(AUTHORITY, PhoneNumEntryDao.TABLENAME, NUMS);
        MATCHER.addURI(AUTHORITY, InterceptDBOpenHelper.TABLE_LOGS, LOGS);
    }

    @Override
    public boolean onCreate() {
        // Opening the helper here records the context that getAppContext falls back to, and
        // create() needs that context before it can load the cache.
        InterceptDBOpenHelper.getInstance(getContext());
        ContactsInterceptCache.instance().create();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The projection is not passed on, so every column comes back.
        InterceptDBOpenHelper helper = InterceptDBOpenHelper.getInstance(getContext());
        switch (MATCHER.match(uri)) {
            case NUMS:
                return helper.query(PhoneNumEntryDao.TABLENAME, selection, selectionArgs, sortOrder);
            case LOGS:
                // When the caller gives no sort order, the log comes newest first by _date.
                return helper.query(InterceptDBOpenHelper.TABLE_LOGS, selection, selectionArgs,
                        sortOrder != null ? sortOrder : "_date DESC");
            default:
                throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}

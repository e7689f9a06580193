/*
 * Write-only content provider on the "godialerdatapro" authority that turns insert calls from
 * other components into tracked events. Each URI path maps to a record type that is filled from
 * the supplied ContentValues. Records that come out valid are passed to EventTracker.track, except
 * those on the "post" path, which go to EventTracker.post. The "log" path writes a string through
 * Loger instead of building a record. Query, getType, delete and update accept calls but do no
 * work.
 */
package com.jb.zerosms.background.pro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.jb.zerocontacts.sim.ColumnConfig;
import com.jb.zerosms.util.AppInitializer;
import com.jb.zerosms.util.Loger;

public class BgDataProviderPro extends ContentProvider {
    // URI
    public static final Uri UPLOAD_URI = Uri.parse("content://godialerdatapro/upload");
    public static final Uri FLUSH_URI = Uri.parse("content://godialerdatapro/flush");
    public static final Uri MESSAGE_URI = Uri.parse("content://godialerdatapro/message");
    public static final Uri SCAN_URI = Uri.parse("content://godialerdatapro/scan");
    public static final Uri POST_URI = Uri.parse("content://godialerdatapro/post");
    public static final Uri PUSH_URI = Uri.parse("content://godialerdatapro/push");
    public static final Uri LOG_URI = Uri.parse("content://godialerdatapro/log");
    public static final Uri OLD_URI = Uri.parse("content://godialerdatapro/old");

    /**
     * Key under which the "log" insert expects its message text in the ContentValues.
     */
    public static final String LOG_KEY = "log";

    /**
     * Unmatched URIs return NO_MATCH, which matches no case in insert, so such inserts do nothing.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // These codes are the case labels in insert, so a new path needs both an addURI entry here
        // and a matching case there.
        URI_MATCHER.addURI("godialerdatapro", "upload", 0);
        URI_MATCHER.addURI("godialerdatapro", "flush", 1);
        URI_MATCHER.addURI("godialerdatapro", "message", 2);
        URI_MATCHER.addURI("godialerdatapro", "scan", 3);
        URI_MATCHER.addURI("godialerdatapro", "post", 4);
        URI_MATCHER.addURI("godialerdatapro", "push", 5);
        URI_MATCHER.addURI("godialerdatapro", "log", 6);
        URI_MATCHER.addURI("godialerdatapro", "old", 7);
    }

    @Override
    public boolean onCreate() {
        // Android calls onCreate before any insert reaches the provider, so both initializers have
        // run by then.
        AppInitializer.init(getContext());
        ColumnConfig.init(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Queries always yield null because the provider only accepts writes.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Each record case follows the same steps: build a record, fill it with parse, then
        // forward it only if valid. Invalid records are dropped without any signal to the caller.
        switch (URI_MATCHER.match(uri)) {
            case 0: {
                UploadRecord record = new UploadRecord();
                record.parse(values);
                if (record.valid) {
                    EventTracker.track(record);
                }
                break;
            }
            case 1: {
                FlushRecord record = new FlushRecord();
                record.parse(values);
                if (record.valid) {
                    EventTracker.track(record);
                }
                break;
            }
            case 2: {
                MessageRecord record = new MessageRecord();
                record.parse(values);
                if (record.valid) {
                    EventTracker.track(record);
                }
                break;
            }
            case 3: {
                ScanRecord record = new ScanRecord();
                record.parse(values);
                if (record.valid) {
                    EventTracker.track(record);
                }
                break;
            }
            // The "post" path parses the same UploadRecord type as "upload" but sends it through
            // EventTracker.post rather than track.
            case 4: {
                UploadRecord record = new UploadRecord();
                record.parse(values);
                if (record.valid) {
                    EventTracker.post(record);
                }
                break;
            }
            case 5: {
                PushRecord record = new PushRecord();
                record.parse(values);
                if (record.valid) {
                    EventTracker.track(record);
                }
                break;
            }
            case 6: {
                // If the values lack LOG_KEY, getAsString gives null and that null is what gets
                // logged.
                Loger.wfWithoutProcCheck(values.getAsString(LOG_KEY));
                break;
            }
            case 7: {
                OldRecord record = new OldRecord();
                record.parse(values);
                if (record.valid) {
                    EventTracker.track(record);
                }
                break;
            }
        }
        // Every path returns null, so callers never receive a row URI.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Delete ignores its arguments and always reports zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update likewise ignores its arguments and reports zero rows.
        return 0;
    }
}

/*
 * Serves the media store's audio URIs from an in-memory SQLite table so Robolectric tests can list
 * ringtones and music. install registers the provider under MediaStore.AUTHORITY. addAudio inserts
 * through the content resolver, so each row passes through insert, which tags it with the volume
 * from the URI's first path segment. query filters on that same volume and combines it with any
 * selection the caller gives.
 */
package com.jb.zerosms.ui.preference.notification;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Test stand-in for the phone's media provider, which Robolectric lacks: the audio rows of the
 * internal and external volumes (content://media/<volume>/audio/media), in SQLite.
 */
public class MediaProvider extends ContentProvider {

    /**
     * Created in onCreate; the database lives in memory only, so its rows last only as long as
     * this provider instance.
     */
    private SQLiteDatabase db;

    /** Registers the stand-in for this test's application. */
    public static void install() {
        // create(authority) runs onCreate and registers the provider for resolver calls on that
        // authority.
        org.robolectric.Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
    }

    /** Adds an audio row to a volume ("internal" or "external"); returns its content URI. */
    public static Uri addAudio(String volume, String title, boolean ringtone, boolean notification) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        // The file path is built from volume and title, for example "internal" and "Chime" give
        // "/internal/audio/Chime.ogg".
        values.put(MediaStore.Audio.Media.DATA, "/" + volume + "/audio/" + title + ".ogg");
        // The flags are stored as 1 or 0 to match the INTEGER columns.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, ringtone ? 1 : 0);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, notification ? 1 : 0);
        return org.robolectric.RuntimeEnvironment.getApplication().getContentResolver().insert(
                MediaStore.Audio.Media.getContentUri(volume), values);
    }

    @Override
    public boolean onCreate() {
        // A null path opens an in-memory database.
        db = SQLiteDatabase.create(null);
        // The column names match the MediaStore audio columns the picker reads; volume is an extra
        // column that separates internal rows from external ones.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume TEXT, title TEXT,"
                + " _data TEXT, is_ringtone INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // The caller's selection is wrapped in parentheses so an OR inside it cannot get around
        // the volume filter, for example "is_ringtone=1 OR is_notification=1" becomes "volume = ?
        // AND (is_ringtone=1 OR is_notification=1)".
        String where = "volume = ?" + (selection == null ? "" : " AND (" + selection + ")");
        // The volume takes the first argument slot because its "?" comes first in the where
        // clause; the caller's arguments move up by one.
        String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        args[0] = uri.getPathSegments().get(0);
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        // The projection and sort order go straight through to SQLite; a null projection returns
        // every column.
        return db.query("audio", projection, where, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copying the values means adding the volume column does not change the caller's
        // ContentValues.
        ContentValues row = new ContentValues(values);
        row.put("volume", uri.getPathSegments().get(0));
        // The new row id from db.insert is appended to the volume URI, giving the content URI of
        // that row.
        return ContentUris.withAppendedId(uri, db.insert("audio", null, row));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

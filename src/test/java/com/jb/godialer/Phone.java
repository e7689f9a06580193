package com.jb.godialer;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.android.providers.PhoneProviders;
import com.jb.zerocontacts.intercept.net.InterceptNetUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stubserver.StubServer;

/**
 * The phone's part for tests and the launcher: registers the stand-in system providers of stubs/
 * (contacts, call log, SIM contacts) and puts data into them through the content resolver, as the
 * phone's own apps would.
 */
public final class Phone {

    private Phone() {
    }

    /** Registers the stand-in providers for this test's application; a second call does nothing. */
    public static void install() {
        ContentProviderClient client = resolver().acquireContentProviderClient(CallLog.AUTHORITY);
        if (client != null) {
            client.close();
            return;
        }
        ProviderInfo info = new ProviderInfo();
        info.authority = PhoneProviders.AUTHORITIES;
        Robolectric.buildContentProvider(PhoneProviders.class).create(info);
    }

    /**
     * Starts the stand-in for the maker's servers (once; each call starts with no marks sent) and
     * points the app's server URLs at it. Returns its base URL, e.g. for image URLs:
     * base + "/image/ad.png".
     */
    public static String startServer() {
        String base = StubServer.start();
        String common = base + "/contacts/common?funid=";
        InterceptNetUtil.S_MARKTYPELIST_URL = common + "1&rd=";
        InterceptNetUtil.S_MARKTYPE_URL = common + "2&rd=";
        InterceptNetUtil.S_QUERY_MARKTYPE_URL = common + "3&rd=";
        InterceptNetUtil.S_CITIES_URL = common + "5&rd=";
        setUrl("com.jb.zerocontacts.intercept.net.CloudDownloadUtil", "S_CLOUD_DB_URL",
                base + "/contacts/clouddb?rd=");
        setUrl("com.jb.zerosms.ui.UpdateThread", "UPDATE_URL", base + "/update?vc=");
        return base;
    }

    /** The marks the app posted to the server since startServer, each "number:markType". */
    public static List<String> serverMarks() {
        return StubServer.marks();
    }

    /** Sets a URL setting of a class that may not be in the build yet. */
    private static void setUrl(String className, String field, String url) {
        Class<?> type;
        try {
            type = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        try {
            type.getField(field).set(null, url);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(className + " has no URL setting " + field, e);
        }
    }

    /** A contact in no account with a mobile row per number; returns the contact id. */
    public static long addContact(String name, String... numbers) {
        return addContactInAccount(null, null, name, numbers);
    }

    /** A contact in the given account (e.g. "com.google", "me@example.com"); returns the contact id. */
    public static long addContactInAccount(String accountType, String accountName, String name, String... numbers) {
        install();
        ContentValues raw = new ContentValues();
        raw.put(ContactsContract.RawContacts.ACCOUNT_TYPE, accountType);
        raw.put(ContactsContract.RawContacts.ACCOUNT_NAME, accountName);
        long rawId = ContentUris.parseId(resolver().insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        addData(rawId, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, null);
        for (String number : numbers) {
            addData(rawId, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number,
                    ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        }
        return contactIdOf(rawId);
    }

    /** Adds an email row (type home) to a contact. */
    public static void addEmail(long contactId, String email) {
        addData(rawIdOf(contactId), ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email,
                ContactsContract.CommonDataKinds.Email.TYPE_HOME);
    }

    /** Marks a contact as starred (a favourite). */
    public static void star(long contactId) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Contacts.STARRED, 1);
        resolver().update(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId), values,
                null, null);
    }

    /** A group with this title holding these contacts; returns the group id. */
    public static long addGroup(String title, long... contactIds) {
        install();
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Groups.TITLE, title);
        long groupId = ContentUris.parseId(resolver().insert(ContactsContract.Groups.CONTENT_URI, values));
        for (long contactId : contactIds) {
            addData(rawIdOf(contactId), ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
                    String.valueOf(groupId), null);
        }
        return groupId;
    }

    /**
     * A call-log row as the phone writes it after a call (type CallLog.Calls.INCOMING_TYPE,
     * OUTGOING_TYPE or MISSED_TYPE; date in ms; duration in s), with the cached name of the contact
     * the number belongs to. Returns the row id.
     */
    public static long addCall(String number, int type, long date, int duration) {
        install();
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.NEW, 1);
        values.put(CallLog.Calls.IS_READ, type == CallLog.Calls.MISSED_TYPE ? 0 : 1);
        Cursor c = resolver().query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number)), new String[] {ContactsContract.PhoneLookup.DISPLAY_NAME,
                ContactsContract.PhoneLookup.TYPE, ContactsContract.PhoneLookup.LABEL}, null, null, null);
        try {
            if (c.moveToFirst()) {
                values.put(CallLog.Calls.CACHED_NAME, c.getString(0));
                values.put(CallLog.Calls.CACHED_NUMBER_TYPE, c.getInt(1));
                values.put(CallLog.Calls.CACHED_NUMBER_LABEL, c.getString(2));
            }
        } finally {
            c.close();
        }
        return ContentUris.parseId(resolver().insert(CallLog.Calls.CONTENT_URI, values));
    }

    /** A contact on the SIM card (content://icc/adn). */
    public static void addSimContact(String name, String number) {
        install();
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("number", number);
        resolver().insert(Uri.parse("content://icc/adn"), values);
    }

    private static void addData(long rawId, String mimetype, String data1, Integer data2) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        values.put(ContactsContract.Data.MIMETYPE, mimetype);
        values.put(ContactsContract.Data.DATA1, data1);
        if (data2 != null) {
            values.put(ContactsContract.Data.DATA2, data2);
        }
        resolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    private static long contactIdOf(long rawId) {
        return single(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, rawId),
                ContactsContract.RawContacts.CONTACT_ID, null, null);
    }

    private static long rawIdOf(long contactId) {
        return single(ContactsContract.RawContacts.CONTENT_URI, ContactsContract.RawContacts._ID,
                ContactsContract.RawContacts.CONTACT_ID + " = ?", String.valueOf(contactId));
    }

    private static long single(Uri uri, String column, String selection, String arg) {
        Cursor c = resolver().query(uri, new String[] {column}, selection,
                arg == null ? null : new String[] {arg}, null);
        try {
            if (!c.moveToFirst()) {
                throw new IllegalArgumentException("no row for " + uri);
            }
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }
}

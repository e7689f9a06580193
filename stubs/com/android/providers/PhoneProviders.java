// Stand-in for the phone's own providers, which Robolectric lacks: contacts (authority
// com.android.contacts), the call log (call_log, plus the vendor delete path content://logs/call/del)
// and SIM contacts (icc, path adn). One small SQLite database with just the URIs, tables and
// columns of android.provider.ContactsContract, CallLog.Calls and the SIM phone book that the app
// uses. Each raw contact gets its own contact; a contact's name, sort key and photo come from its
// data rows; deleting a contact deletes its raw contacts and data.
package com.android.providers;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Contacts, the call log and SIM contacts are all kept in one SQLite database built from SCHEMA.
 * The helper gets no file name, so the database lives in memory and lasts only as long as this
 * provider instance, whereas the platform stores them on disk. Each inserted raw contact gets a
 * contact of its own, whereas the real contacts provider aggregates the raw contacts of one person
 * into a single contact.
 */
public class PhoneProviders extends ContentProvider {

    /** The authorities this provider serves, as one ProviderInfo.authority string. */
    public static final String AUTHORITIES = "com.android.contacts;call_log;icc;logs";

    private static final String CONTACTS = "com.android.contacts";
    private static final String PHONE = "vnd.android.cursor.item/phone_v2";
    private static final String EMAIL = "vnd.android.cursor.item/email_v2";
    private static final String NAME = "vnd.android.cursor.item/name";
    private static final String NICKNAME = "vnd.android.cursor.item/nickname";
    private static final String ORGANIZATION = "vnd.android.cursor.item/organization";
    private static final String PHOTO = "vnd.android.cursor.item/photo";
    private static final String MEMBERSHIP = "vnd.android.cursor.item/group_membership";

    private static final int CONTACTS_ALL = 1, CONTACTS_ID = 2, CONTACTS_DATA = 6, CONTACTS_PHOTO = 7,
            RAW = 10, RAW_ID = 11, RAW_DATA = 12, DATA = 20, DATA_ID = 21, PHONES = 22, PHONES_ID = 23,
            LOOKUP = 30, GROUPS = 40, GROUPS_ID = 41, GROUPS_SUMMARY = 42, CALLS = 50, CALLS_ID = 51,
            CALLS_DEL = 53, ADN = 60, ADN_ID = 61;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(CONTACTS, "contacts", CONTACTS_ALL);
        MATCHER.addURI(CONTACTS, "contacts/#", CONTACTS_ID);
        MATCHER.addURI(CONTACTS, "contacts/#/data", CONTACTS_DATA);
        MATCHER.addURI(CONTACTS, "contacts/#/photo", CONTACTS_PHOTO);
        MATCHER.addURI(CONTACTS, "raw_contacts", RAW);
        MATCHER.addURI(CONTACTS, "raw_contacts/#", RAW_ID);
        MATCHER.addURI(CONTACTS, "raw_contacts/#/data", RAW_DATA);
        MATCHER.addURI(CONTACTS, "data", DATA);
        MATCHER.addURI(CONTACTS, "data/#", DATA_ID);
        MATCHER.addURI(CONTACTS, "data/phones", PHONES);
        MATCHER.addURI(CONTACTS, "data/phones/#", PHONES_ID);
        MATCHER.addURI(CONTACTS, "phone_lookup/*", LOOKUP);
        MATCHER.addURI(CONTACTS, "groups", GROUPS);
        MATCHER.addURI(CONTACTS, "groups/#", GROUPS_ID);
        MATCHER.addURI(CONTACTS, "groups_summary", GROUPS_SUMMARY);
        MATCHER.addURI("call_log", "calls", CALLS);
        MATCHER.addURI("call_log", "calls/#", CALLS_ID);
        MATCHER.addURI("logs", "call/del", CALLS_DEL);
        MATCHER.addURI("icc", "adn", ADN);
        MATCHER.addURI("icc", "adn/#", ADN_ID);
    }

    /**
     * Here display_name_alt and sort_key_alt simply copy display_name and sort_key, lookup is the
     * _id as text, and in_visible_group and in_default_directory are fixed at 1. The real provider
     * keeps a separate family-name-first form, its own lookup keys and real group visibility.
     */
    private static final String CONTACT_COLUMNS = "c._id AS _id, c.display_name AS display_name,"
            + " c.display_name AS display_name_alt, c.sort_key AS sort_key, c.sort_key AS sort_key_alt,"
            + " c.starred AS starred, c.times_contacted AS times_contacted,"
            + " c.last_time_contacted AS last_time_contacted, c.photo_id AS photo_id,"
            + " CASE WHEN c.photo_id IS NULL THEN NULL ELSE 'content://com.android.contacts/contacts/' || c._id || '/photo' END AS photo_uri,"
            + " CASE WHEN c.photo_id IS NULL THEN NULL ELSE 'content://com.android.contacts/contacts/' || c._id || '/photo' END AS photo_thumb_uri,"
            + " c.custom_ringtone AS custom_ringtone, c.send_to_voicemail AS send_to_voicemail,"
            + " c.pinned AS pinned, c.updated AS contact_last_updated_timestamp,"
            + " CAST(c._id AS TEXT) AS lookup, 1 AS in_visible_group, 1 AS in_default_directory,"
            + " CAST(EXISTS (SELECT 1 FROM data pd JOIN raw_contacts pr ON pd.raw_contact_id = pr._id"
            + " WHERE pr.contact_id = c._id AND pd.mimetype = '" + PHONE + "') AS INTEGER) AS has_phone_number";

    private static final String[] SCHEMA = {
        "CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT, sort_key TEXT,"
                + " starred INTEGER NOT NULL DEFAULT 0, times_contacted INTEGER NOT NULL DEFAULT 0,"
                + " last_time_contacted INTEGER, photo_id INTEGER, custom_ringtone TEXT,"
                + " send_to_voicemail INTEGER NOT NULL DEFAULT 0, pinned INTEGER NOT NULL DEFAULT 0, updated INTEGER)",
        "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                + " account_name TEXT, account_type TEXT, data_set TEXT, sourceid TEXT,"
                + " version INTEGER NOT NULL DEFAULT 1, dirty INTEGER NOT NULL DEFAULT 0,"
                + " deleted INTEGER NOT NULL DEFAULT 0)",
        "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL,"
                + " mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0,"
                + " is_super_primary INTEGER NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0,"
                + " data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT,"
                + " data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT,"
                + " data15 BLOB, number_digits TEXT, number_match TEXT)",
        "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT, system_id TEXT,"
                + " sourceid TEXT, account_name TEXT, account_type TEXT, data_set TEXT,"
                + " group_visible INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0,"
                + " should_sync INTEGER NOT NULL DEFAULT 1, auto_add INTEGER NOT NULL DEFAULT 0,"
                + " favorites INTEGER NOT NULL DEFAULT 0, group_is_read_only INTEGER NOT NULL DEFAULT 0,"
                + " dirty INTEGER NOT NULL DEFAULT 0, version INTEGER NOT NULL DEFAULT 1)",
        "CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT,"
                + " presentation INTEGER NOT NULL DEFAULT 1, date INTEGER, duration INTEGER, data_usage INTEGER,"
                + " type INTEGER, features INTEGER NOT NULL DEFAULT 0, subscription_component_name TEXT,"
                + " subscription_id TEXT, new INTEGER DEFAULT 1, name TEXT, numbertype INTEGER,"
                + " numberlabel TEXT, countryiso TEXT, voicemail_uri TEXT, is_read INTEGER DEFAULT 0,"
                + " geocoded_location TEXT, lookup_uri TEXT, matched_number TEXT, normalized_number TEXT,"
                + " photo_id INTEGER NOT NULL DEFAULT 0, photo_uri TEXT, formatted_number TEXT, last_modified INTEGER)",
        "CREATE TABLE adn (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, number TEXT, emails TEXT)",
        "CREATE VIEW v_contacts AS SELECT " + CONTACT_COLUMNS + " FROM contacts c",
        "CREATE VIEW v_raw AS SELECT r._id AS _id, r.contact_id AS contact_id, r.account_name AS account_name,"
                + " r.account_type AS account_type, r.data_set AS data_set, r.sourceid AS sourceid,"
                + " r.version AS version, r.dirty AS dirty, r.deleted AS deleted, c.display_name AS display_name,"
                + " c.display_name_alt AS display_name_alt, c.sort_key AS sort_key, c.sort_key_alt AS sort_key_alt,"
                + " c.starred AS starred, c.times_contacted AS times_contacted,"
                + " c.last_time_contacted AS last_time_contacted, c.custom_ringtone AS custom_ringtone,"
                + " c.send_to_voicemail AS send_to_voicemail, c.pinned AS pinned"
                + " FROM raw_contacts r JOIN v_contacts c ON r.contact_id = c._id",
        "CREATE VIEW v_data AS SELECT d._id AS _id, d.raw_contact_id AS raw_contact_id, r.contact_id AS contact_id,"
                + " d.mimetype AS mimetype, d.is_primary AS is_primary, d.is_super_primary AS is_super_primary,"
                + " d.data_version AS data_version, d.data1 AS data1, d.data2 AS data2, d.data3 AS data3,"
                + " d.data4 AS data4, d.data5 AS data5, d.data6 AS data6, d.data7 AS data7, d.data8 AS data8,"
                + " d.data9 AS data9, d.data10 AS data10, d.data11 AS data11, d.data12 AS data12,"
                + " d.data13 AS data13, d.data14 AS data14, d.data15 AS data15, r.account_name AS account_name,"
                + " r.account_type AS account_type, r.data_set AS data_set, r.sourceid AS sourceid,"
                + " r.deleted AS deleted, c.display_name AS display_name, c.display_name_alt AS display_name_alt,"
                + " c.sort_key AS sort_key, c.sort_key_alt AS sort_key_alt, c.starred AS starred,"
                + " c.times_contacted AS times_contacted, c.last_time_contacted AS last_time_contacted,"
                + " c.photo_id AS photo_id, c.photo_uri AS photo_uri, c.photo_thumb_uri AS photo_thumb_uri,"
                + " c.custom_ringtone AS custom_ringtone, c.send_to_voicemail AS send_to_voicemail,"
                + " c.lookup AS lookup, c.in_visible_group AS in_visible_group,"
                + " c.has_phone_number AS has_phone_number, c.pinned AS pinned,"
                + " d.number_digits AS number_digits, d.number_match AS number_match"
                + " FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id JOIN v_contacts c ON r.contact_id = c._id",
        "CREATE VIEW v_lookup AS SELECT contact_id AS _id, contact_id, lookup, display_name, starred,"
                + " times_contacted, last_time_contacted, photo_id, photo_uri, photo_thumb_uri, custom_ringtone,"
                + " send_to_voicemail, in_visible_group, has_phone_number, data1 AS number, data2 AS type,"
                + " data3 AS label, data4 AS normalized_number, _id AS data_id, number_digits, number_match"
                + " FROM v_data WHERE mimetype = '" + PHONE + "'",
        "CREATE VIEW v_groups AS SELECT g.*, (SELECT COUNT(DISTINCT contact_id) FROM v_data m"
                + " WHERE m.mimetype = '" + MEMBERSHIP + "' AND m.data1 = g._id) AS summ_count,"
                + " (SELECT COUNT(DISTINCT contact_id) FROM v_data m WHERE m.mimetype = '" + MEMBERSHIP + "'"
                + " AND m.data1 = g._id AND m.has_phone_number) AS summ_phones FROM groups g",
    };

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String sql : SCHEMA) {
                    db.execSQL(sql);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** One selection with its arguments; clauses are joined with AND, each in parentheses. */
    private static final class Where {
        final StringBuilder sql = new StringBuilder();
        final List<String> args = new ArrayList<String>();

        Where and(String clause, String... values) {
            if (clause != null && clause.length() > 0) {
                sql.append(sql.length() == 0 ? "(" : " AND (").append(clause).append(')');
                if (values != null) {
                    args.addAll(Arrays.asList(values));
                }
            }
            return this;
        }

        String[] args() {
            return args.toArray(new String[0]);
        }
    }

    /** The view a URI reads and the clause it adds to the caller's selection. */
    private String view(Uri uri, int match, Where where) {
        String last = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
        switch (match) {
            case CONTACTS_ALL:
                return "v_contacts";
            case CONTACTS_ID:
                where.and("_id = ?", last);
                return "v_contacts";
            case CONTACTS_DATA:
                where.and("contact_id = ?", uri.getPathSegments().get(1));
                return "v_data";
            case CONTACTS_PHOTO:
                where.and("_id = (SELECT photo_id FROM contacts WHERE _id = ?)", uri.getPathSegments().get(1));
                return "v_data";
            case RAW:
                return "v_raw";
            case RAW_ID:
                where.and("_id = ?", last);
                return "v_raw";
            case RAW_DATA:
                where.and("raw_contact_id = ?", uri.getPathSegments().get(1));
                return "v_data";
            case DATA:
                return "v_data";
            case DATA_ID:
                where.and("_id = ?", last);
                return "v_data";
            case PHONES_ID:
                where.and("_id = ?", last);
                // fall through
            case PHONES:
                where.and("mimetype = ?", PHONE);
                return "v_data";
            case LOOKUP:
                String digits = digits(last);
                String match7 = match(digits);
                if (match7 == null) {
                    where.and("number_digits = ?", digits);
                } else {
                    where.and("number_digits = ? OR number_match = ?", digits, match7);
                }
                return "v_lookup";
            case GROUPS:
            case GROUPS_SUMMARY:
                return "v_groups";
            case GROUPS_ID:
                where.and("_id = ?", last);
                return "v_groups";
            case CALLS:
            case CALLS_DEL:
                return "calls";
            case CALLS_ID:
                where.and("_id = ?", last);
                return "calls";
            case ADN:
                return "adn";
            case ADN_ID:
                where.and("_id = ?", last);
                return "adn";
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = MATCHER.match(uri);
        Where where = new Where();
        String view = view(uri, match, where);
        where.and(selection, selectionArgs);
        if (sortOrder == null) {
            sortOrder = view.equals("calls") ? "date DESC" : view.equals("v_contacts") ? "sort_key" : null;
        }
        Cursor cursor = helper.getReadableDatabase().query(view, projection,
                where.sql.length() == 0 ? null : where.sql.toString(), where.args(), null, null, sortOrder,
                uri.getQueryParameter("limit"));
        cursor.setNotificationUri(getContext().getContentResolver(), root(uri));
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Always null, whereas the real contacts and call log providers return a MIME type for
        // each URI they serve.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues v = values == null ? new ContentValues() : new ContentValues(values);
        long id;
        switch (match) {
            case RAW: {
                ContentValues contact = new ContentValues();
                for (String key : new String[] {"starred", "custom_ringtone", "send_to_voicemail", "times_contacted",
                        "last_time_contacted", "pinned"}) {
                    if (v.containsKey(key)) {
                        contact.put(key, v.getAsString(key));
                        v.remove(key);
                    }
                }
                contact.put("updated", System.currentTimeMillis());
                v.put("contact_id", db.insert("contacts", null, contact));
                id = db.insert("raw_contacts", null, v);
                break;
            }
            case DATA:
            case PHONES:
            case RAW_DATA:
                if (match == RAW_DATA) {
                    v.put("raw_contact_id", uri.getPathSegments().get(1));
                }
                if (match == PHONES) {
                    v.put("mimetype", PHONE);
                }
                prepareData(v);
                id = db.insert("data", null, v);
                refreshContactOfRaw(db, v.getAsString("raw_contact_id"));
                break;
            case GROUPS:
                id = db.insert("groups", null, v);
                break;
            case CALLS:
                if (!v.containsKey("date")) {
                    v.put("date", System.currentTimeMillis());
                }
                id = db.insert("calls", null, v);
                break;
            case ADN:
                if (v.containsKey("tag")) {
                    v.put("name", v.getAsString("tag"));
                    v.remove("tag");
                }
                id = db.insert("adn", null, v);
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        if (id < 0) {
            return null;
        }
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> ids = ids(uri, match, selection, selectionArgs);
        String table = table(match);
        ContentValues v = new ContentValues(values);
        if (table.equals("raw_contacts")) {
            ContentValues contact = new ContentValues();
            for (String key : new String[] {"starred", "custom_ringtone", "send_to_voicemail"}) {
                if (v.containsKey(key)) {
                    contact.put(key, v.getAsString(key));
                    v.remove(key);
                }
            }
            for (String id : ids) {
                if (contact.size() > 0) {
                    db.update("contacts", contact, "_id = (SELECT contact_id FROM raw_contacts WHERE _id = ?)",
                            new String[] {id});
                }
                if (v.size() > 0) {
                    // Only the given columns change; version and dirty stay as they are. The real
                    // provider bumps the version and marks the raw contact dirty when a caller
                    // that is not a sync adapter changes it.
                    db.update("raw_contacts", v, "_id = ?", new String[] {id});
                }
            }
        } else {
            for (String id : ids) {
                ContentValues row = new ContentValues(v);
                if (table.equals("data")) {
                    if (!row.containsKey("mimetype")) {
                        row.put("mimetype", string(db, "SELECT mimetype FROM data WHERE _id = ?", id));
                    }
                    prepareData(row);
                }
                db.update(table, row, "_id = ?", new String[] {id});
                if (table.equals("data")) {
                    refreshContactOfRaw(db, string(db, "SELECT raw_contact_id FROM data WHERE _id = ?", id));
                }
            }
        }
        if (!ids.isEmpty()) {
            notifyChange(uri);
        }
        return ids.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> ids = ids(uri, match, selection, selectionArgs);
        String table = table(match);
        for (String id : ids) {
            String[] arg = {id};
            if (table.equals("contacts")) {
                db.delete("data", "raw_contact_id IN (SELECT _id FROM raw_contacts WHERE contact_id = ?)", arg);
                // The rows are removed at once. In the real provider, a delete from a caller that
                // is not a sync adapter only marks a synced account's raw contacts as deleted, and
                // the sync adapter removes them later.
                db.delete("raw_contacts", "contact_id = ?", arg);
                db.delete("contacts", "_id = ?", arg);
            } else if (table.equals("raw_contacts")) {
                String contactId = string(db, "SELECT contact_id FROM raw_contacts WHERE _id = ?", id);
                db.delete("data", "raw_contact_id = ?", arg);
                db.delete("raw_contacts", "_id = ?", arg);
                db.delete("contacts", "_id = ? AND NOT EXISTS (SELECT 1 FROM raw_contacts WHERE contact_id = ?)",
                        new String[] {contactId, contactId});
            } else if (table.equals("data")) {
                String rawId = string(db, "SELECT raw_contact_id FROM data WHERE _id = ?", id);
                db.delete("data", "_id = ?", arg);
                refreshContactOfRaw(db, rawId);
            } else if (table.equals("groups")) {
                db.delete("data", "mimetype = ? AND data1 = ?", new String[] {MEMBERSHIP, id});
                db.delete("groups", "_id = ?", arg);
            } else {
                db.delete(table, "_id = ?", arg);
            }
        }
        if (!ids.isEmpty()) {
            notifyChange(uri);
        }
        return ids.size();
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    /** The rows of the URI's view that the selection picks, by _id. */
    private List<String> ids(Uri uri, int match, String selection, String[] selectionArgs) {
        Where where = new Where();
        String view = view(uri, match, where);
        where.and(selection, selectionArgs);
        List<String> ids = new ArrayList<String>();
        Cursor c = helper.getReadableDatabase().query(view, new String[] {"_id"},
                where.sql.length() == 0 ? null : where.sql.toString(), where.args(), null, null, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }

    private static String table(int match) {
        switch (match) {
            case CONTACTS_ALL:
            case CONTACTS_ID:
                return "contacts";
            case RAW:
            case RAW_ID:
                return "raw_contacts";
            case DATA:
            case DATA_ID:
            case PHONES:
            case PHONES_ID:
            case RAW_DATA:
            case CONTACTS_DATA:
                return "data";
            case GROUPS:
            case GROUPS_ID:
                return "groups";
            case CALLS:
            case CALLS_ID:
            case CALLS_DEL:
                return "calls";
            case ADN:
            case ADN_ID:
                return "adn";
            default:
                throw new IllegalArgumentException("Cannot change this URL");
        }
    }

    /** Fills what the provider keeps itself: a name's display form and a phone's match keys. */
    private static void prepareData(ContentValues v) {
        String mimetype = v.getAsString("mimetype");
        if (NAME.equals(mimetype) && v.getAsString("data1") == null
                && (v.containsKey("data2") || v.containsKey("data3"))) {
            String given = v.getAsString("data2");
            String family = v.getAsString("data3");
            v.put("data1", ((given == null ? "" : given) + " " + (family == null ? "" : family)).trim());
        }
        if (PHONE.equals(mimetype) && v.containsKey("data1")) {
            String digits = digits(v.getAsString("data1"));
            v.put("number_digits", digits);
            v.put("number_match", match(digits));
        }
    }

    /** Sets a contact's name, sort key and photo from the data rows of its raw contacts. */
    private static void refreshContactOfRaw(SQLiteDatabase db, String rawId) {
        String contactId = string(db, "SELECT contact_id FROM raw_contacts WHERE _id = ?", rawId);
        if (contactId == null) {
            return;
        }
        String name = null;
        for (String mimetype : new String[] {NAME, NICKNAME, ORGANIZATION, PHONE, EMAIL}) {
            name = string(db, "SELECT d.data1 FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
                    + " WHERE r.contact_id = ? AND d.mimetype = ? AND d.data1 IS NOT NULL AND d.data1 != ''"
                    + " ORDER BY d.is_primary DESC, d._id LIMIT 1", contactId, mimetype);
            if (name != null) {
                break;
            }
        }
        ContentValues v = new ContentValues();
        v.put("display_name", name);
        // The sort key is the display name itself, so rows sort by raw text. The real provider
        // builds the sort key according to the locale, for example phonetically for Chinese names.
        v.put("sort_key", name);
        v.put("photo_id", string(db, "SELECT d._id FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
                + " WHERE r.contact_id = ? AND d.mimetype = ? AND d.data15 IS NOT NULL ORDER BY d._id LIMIT 1",
                contactId, PHOTO));
        v.put("updated", System.currentTimeMillis());
        db.update("contacts", v, "_id = ?", new String[] {contactId});
    }

    private static String string(SQLiteDatabase db, String sql, String... args) {
        Cursor c = db.rawQuery(sql, args);
        try {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static String digits(String number) {
        if (number == null) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        return digits.length() > 0 ? digits : number;
    }

    /** The last seven digits, by which two forms of one number (with or without a prefix) meet. */
    private static String match(String digits) {
        return digits.length() >= 7 && digits.matches("[0-9]+") ? digits.substring(digits.length() - 7) : null;
    }

    private static Uri root(Uri uri) {
        String authority = uri.getAuthority();
        return Uri.parse("content://" + ("logs".equals(authority) ? "call_log" : authority));
    }

    private void notifyChange(Uri uri) {
        String authority = root(uri).getAuthority();
        String[] paths = CONTACTS.equals(authority)
                ? new String[] {"", "/contacts", "/raw_contacts", "/data", "/data/phones", "/groups"}
                : "call_log".equals(authority) ? new String[] {"", "/calls"} : new String[] {"", "/adn"};
        for (String path : paths) {
            getContext().getContentResolver().notifyChange(Uri.parse("content://" + authority + path), null);
        }
    }
}

/*
 * Stores the call-blocking data in one SQLite database of three tables and keeps the in-memory
 * ContactsInterceptCache in step with it. Number writes go through insertNumber or updateNumber,
 * which put the resulting row into the cache or take it out. Tag writes rebuild the whole tag map
 * from the table. addEntity decides whether a number needs writing at all. The log methods write
 * interceptLogs without touching the cache. The singleton is tied to the application context,
 * which getAppContext also hands to the cache and to CloudInterceptDbHelper.
 */
package com.jb.zerocontacts.intercept.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jb.zerosms.MmsApp;
import com.jb.zerosms.ui.zerocontact.data.ContactEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The call-blocking database: the black and white list numbers and tagged numbers
 * (interceptPhoneNums), the blocked-call log (interceptLogs) and the number tags (tags). Every
 * write to numbers or tags also updates ContactsInterceptCache, so callers may read the cache
 * right after a write.
 */
public class InterceptDBOpenHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "intercept.db";
    public static final String TABLE_LOGS = "interceptLogs";
    public static final String TABLE_TAGS = "tags";

    /**
     * Log columns in table order. insertInterceptLog writes indices 1 to 6, and readLogEntry reads
     * the same order from its offset, with index 0 the id.
     */
    private static final String[] LOG_COLUMNS = {
            "_id", "_phoneNumber", "_name", "_cloudNote", "_phoneLocation", "_date", "_isRead"
    };
    /**
     * Projection for getAllTags, whose reads of columns 0 to 4 depend on this order.
     */
    private static final String[] TAG_COLUMNS = {
            "_markType", "_tag", "_tagIconUrl", "_funType", "_isOn"
    };

    private static InterceptDBOpenHelper sInstance;
    private static Context sContext;

    private InterceptDBOpenHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    public static synchronized InterceptDBOpenHelper getInstance(Context context) {
        // Ties the helper to the application context when there is one, so callers holding
        // different activity contexts share one instance.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A helper built on another context is replaced by one built on this context.
        if (sInstance == null || sContext != app) {
            sContext = app;
            sInstance = new InterceptDBOpenHelper(app);
        }
        return sInstance;
    }

    /**
     * The application context: the app's, else the one the database was opened with.
     */
    public static synchronized Context getAppContext() {
        // The application object is preferred; sContext is only a fallback and stays null until
        // getInstance has run once.
        Context app = MmsApp.getApplication();
        return app != null ? app : sContext;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _phoneNumber is UNIQUE, so each number has at most one row; insertNumber looks the
        // number up first and updates that row instead of inserting a second one.
        db.execSQL("CREATE TABLE " + PhoneNumEntryDao.TABLENAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _phoneNumber TEXT NOT NULL UNIQUE, _name TEXT, _category INTEGER NOT NULL DEFAULT 0,"
                + " _isIntercept INTEGER NOT NULL DEFAULT 0, _markType INTEGER NOT NULL DEFAULT 0, _tag TEXT)");
        db.execSQL("CREATE TABLE " + TABLE_LOGS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _phoneNumber TEXT,"
                + " _name TEXT, _cloudNote TEXT, _phoneLocation TEXT, _date INTEGER, _isRead INTEGER)");
        // _markType is the tag key, so batchTags can update a known tag by it rather than adding a
        // duplicate.
        db.execSQL("CREATE TABLE " + TABLE_TAGS + " (_markType INTEGER PRIMARY KEY, _tag TEXT, _tagIconUrl TEXT,"
                + " _funType INTEGER, _isOn INTEGER NOT NULL DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Rows of one table, for the provider. */
    Cursor query(String table, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection returns every column in table order, which readNumEntry and
        // readLogEntry rely on when called with offset 0.
        return getReadableDatabase().query(table, null, selection, selectionArgs, null, null, sortOrder);
    }

    // ---- tags ----

    /** All tags, by mark type; never null. */
    public List getAllTags() {
        ArrayList<TagEntry> tags = new ArrayList<TagEntry>();
        Cursor c = getReadableDatabase().query(TABLE_TAGS, TAG_COLUMNS, null, null, null, null, "_markType ASC");
        try {
            while (c.moveToNext()) {
                TagEntry tag = new TagEntry();
                tag.set_markType(c.getInt(0));
                tag.set_tag(c.getString(1));
                tag.set_tagIconUrl(c.getString(2));
                tag.set_funType(c.getInt(3));
                tag.set_isOn(c.getInt(4) != 0);
                tags.add(tag);
            }
        } finally {
            c.close();
        }
        return tags;
    }

    public void updateTagIsOn(int markType, boolean isOn) {
        ContentValues values = new ContentValues();
        values.put("_isOn", isOn ? 1 : 0);
        getWritableDatabase().update(TABLE_TAGS, values, "_markType=?", new String[]{String.valueOf(markType)});
        // The tag map is rebuilt from the table rather than patched, so the cache shows the row as
        // stored; an unknown mark type updates no row and leaves the map unchanged.
        ContactsInterceptCache.instance().loadTags(getAllTags());
    }

    /** Stores the server's tags, keyed by mark type; a tag already stored keeps its on/off state. */
    public void batchTags(List<TagEntry> tags) {
        if (tags == null) {
            return;
        }
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (TagEntry tag : tags) {
                ContentValues values = new ContentValues();
                values.put("_tag", tag.get_tag());
                values.put("_tagIconUrl", tag.get_tagIconUrl());
                values.put("_funType", tag.get_funType());
                String[] args = {String.valueOf(tag.get_markType())};
                // Update first, and insert only when no row has that mark type. On insert the
                // server's on/off state is used. For example, a stored tag 5 that is switched off
                // stays off when the server sends tag 5 again with isOn true, while a new tag 6
                // takes the server's value.
                if (db.update(TABLE_TAGS, values, "_markType=?", args) == 0) {
                    values.put("_markType", tag.get_markType());
                    values.put("_isOn", tag.get_isOn() ? 1 : 0);
                    db.insert(TABLE_TAGS, null, values);
                }
            }
            // Either all tags are written or none are. The cache reload after endTransaction runs
            // in both cases and reads whatever the table then holds.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        ContactsInterceptCache.instance().loadTags(getAllTags());
    }

    // ---- numbers ----

    public void readNumEntry(Cursor cursor, PhoneNumEntry entry, int offset) {
        // offset points at the id column, and the next six columns must follow in table order.
        // isNull is checked first so that a NULL id stays null instead of being read as a number.
        entry.set_id(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entry.set_phoneNumber(cursor.getString(offset + 1));
        entry.set_name(cursor.getString(offset + 2));
        entry.set_category(cursor.getInt(offset + 3));
        entry.set_isIntercept(cursor.getInt(offset + 4) != 0);
        entry.set_markType(cursor.getInt(offset + 5));
        entry.set_tag(cursor.getString(offset + 6));
    }

    /** All stored numbers, for the cache. */
    List<PhoneNumEntry> getAllNumbers() {
        ArrayList<PhoneNumEntry> list = new ArrayList<PhoneNumEntry>();
        Cursor c = query(PhoneNumEntryDao.TABLENAME, null, null, null);
        try {
            while (c.moveToNext()) {
                PhoneNumEntry entry = new PhoneNumEntry();
                readNumEntry(c, entry, 0);
                list.add(entry);
            }
        } finally {
            c.close();
        }
        return list;
    }

    private PhoneNumEntry findNumber(String where, String arg) {
        Cursor c = query(PhoneNumEntryDao.TABLENAME, where, new String[]{arg}, null);
        try {
            if (c.moveToFirst()) {
                PhoneNumEntry entry = new PhoneNumEntry();
                readNumEntry(c, entry, 0);
                return entry;
            }
            return null;
        } finally {
            c.close();
        }
    }

    /** Inserts the entry, or replaces the stored entry with the same number; returns its id. */
    public long insertNumber(PhoneNumEntry entry) {
        ContentValues values = new ContentValues();
        values.put("_phoneNumber", entry.get_phoneNumber());
        values.put("_name", entry.get_name());
        values.put("_category", entry.get_category());
        values.put("_isIntercept", entry.get_isIntercept() ? 1 : 0);
        values.put("_markType", entry.get_markType());
        values.put("_tag", entry.get_tag());
        SQLiteDatabase db = getWritableDatabase();
        // Looking the number up first reuses the existing row id, so writing a number already
        // stored updates that row instead of conflicting with the UNIQUE column.
        PhoneNumEntry old = findNumber("_phoneNumber=?", entry.get_phoneNumber());
        long id;
        if (old != null) {
            id = old.get_id();
            db.update(PhoneNumEntryDao.TABLENAME, values, "_id=?", new String[]{String.valueOf(id)});
        } else {
            // insert returns -1 when the row could not be written, and that value then becomes the
            // entry's id.
            id = db.insert(PhoneNumEntryDao.TABLENAME, null, values);
        }
        entry.set_id(id);
        // The cache receives a clone, so later edits the caller makes to its own entry do not
        // change the cached copy; the caller's entry still gets the id.
        ContactsInterceptCache.instance().put(entry.clone());
        return id;
    }

    /**
     * Each entry is written on its own, without a shared transaction, and the cache is updated
     * entry by entry as the loop runs.
     */
    public void insertNumbers(ArrayList<PhoneNumEntry> entries) {
        for (PhoneNumEntry entry : entries) {
            insertNumber(entry);
        }
    }

    /**
     * Sets one integer column of a stored number. An entry left on no list and without a mark is
     * deleted.
     */
    public void updateNumber(Long id, String columnName, int value) {
        if (id == null) {
            return;
        }
        String[] args = {String.valueOf(id)};
        ContentValues values = new ContentValues();
        values.put(columnName, value);
        SQLiteDatabase db = getWritableDatabase();
        db.update(PhoneNumEntryDao.TABLENAME, values, "_id=?", args);
        // The row is reread after the update so that the delete check sees every column as stored,
        // not only the one just changed.
        PhoneNumEntry entry = findNumber("_id=?", String.valueOf(id));
        if (entry == null) {
            return;
        }
        // For example, clearing _isIntercept on a black prefix (category 0) whose mark type is 0
        // deletes the row. A black number in the same state keeps its row, because its category is
        // 2.
        if (entry.get_category() == 0 && !entry.get_isIntercept() && entry.get_markType() <= 0) {
            db.delete(PhoneNumEntryDao.TABLENAME, "_id=?", args);
            ContactsInterceptCache.instance().remove(entry.get_phoneNumber());
        } else {
            ContactsInterceptCache.instance().put(entry);
        }
    }

    /**
     * Puts each number on a list: category and intercept flag as given; a number already on that
     * list is left as it is, one stored elsewhere keeps its name and mark. Returns one entry per
     * number.
     */
    public ArrayList<PhoneNumEntry> addEntitiesToPhoneNumTable(List<String> numbers, int category,
            boolean isIntercept, List<String> names) {
        ArrayList<PhoneNumEntry> added = new ArrayList<PhoneNumEntry>();
        if (numbers == null) {
            return added;
        }
        for (int i = 0; i < numbers.size(); i++) {
            // names is matched to numbers by index; a missing or shorter list yields null names,
            // which leave any stored name unchanged.
            String name = names != null && i < names.size() ? names.get(i) : null;
            // An empty number yields null and is skipped, so the result can be shorter than
            // numbers.
            PhoneNumEntry entry = addEntity(numbers.get(i), name, category, isIntercept);
            if (entry != null) {
                added.add(entry);
            }
        }
        return added;
    }

    /** As above, for contacts picked with a number; each entry keeps the contact's name. */
    public ArrayList<PhoneNumEntry> addEntitiesToPhoneNumTable(ArrayList<ContactEntry> contacts, int category,
            boolean isIntercept) {
        ArrayList<PhoneNumEntry> added = new ArrayList<PhoneNumEntry>();
        if (contacts == null) {
            return added;
        }
        for (ContactEntry contact : contacts) {
            PhoneNumEntry entry = addEntity(contact.number, contact.name, category, isIntercept);
            if (entry != null) {
                added.add(entry);
            }
        }
        return added;
    }

    private PhoneNumEntry addEntity(String number, String name, int category, boolean isIntercept) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // An existing row is reused, so its id, mark and tag carry over. For the black list the
        // intercept flag decides whether the number is already on it; for the white list bit 0 of
        // the category decides.
        PhoneNumEntry entry = findNumber("_phoneNumber=?", number);
        if (entry == null) {
            entry = new PhoneNumEntry();
            entry.set_phoneNumber(number);
        } else if (isIntercept ? entry.get_isIntercept() : (entry.get_category() & 1) != 0) {
            // Already on this list: the entry keeps its kind (prefix or number).
            return entry;
        }
        if (name != null) {
            entry.set_name(name);
        }
        // Category and flag are overwritten when a number moves between lists. For example, a
        // white number (category 3) added to the black list with category 2 becomes category 2
        // with the intercept flag set.
        entry.set_category(category);
        entry.set_isIntercept(isIntercept);
        // insertNumber finds the same row again by number, updates it, sets the id and caches a
        // copy.
        insertNumber(entry);
        return entry;
    }

    // ---- blocked-call log ----

    public void readLogEntry(Cursor cursor, InterceptLogEntry entry, int offset) {
        // Reads the columns in the order of LOG_COLUMNS, starting at offset.
        entry.set_id(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entry.set_phoneNumber(cursor.getString(offset + 1));
        entry.set_name(cursor.getString(offset + 2));
        entry.set_cloudNote(cursor.getString(offset + 3));
        entry.set_phoneLocation(cursor.getString(offset + 4));
        entry.set_date(cursor.getLong(offset + 5));
        entry.set_isRead(cursor.getInt(offset + 6));
    }

    /** Adds a blocked call to the log; returns its id. */
    public long insertInterceptLog(InterceptLogEntry entry) {
        ContentValues values = new ContentValues();
        values.put(LOG_COLUMNS[1], entry.get_phoneNumber());
        values.put(LOG_COLUMNS[2], entry.get_name());
        values.put(LOG_COLUMNS[3], entry.get_cloudNote());
        values.put(LOG_COLUMNS[4], entry.get_phoneLocation());
        values.put(LOG_COLUMNS[5], entry.get_date());
        values.put(LOG_COLUMNS[6], entry.get_isRead());
        // The log is not held in the cache, so nothing besides the table needs updating.
        long id = getWritableDatabase().insert(TABLE_LOGS, null, values);
        entry.set_id(id);
        return id;
    }

    public void deleteInterceptLogs(ArrayList<InterceptLogEntry> entries) {
        SQLiteDatabase db = getWritableDatabase();
        for (InterceptLogEntry entry : entries) {
            // Deletes one row per entry, outside a transaction; an entry with a null id turns into
            // the argument "null" and matches no row.
            db.delete(TABLE_LOGS, "_id=?", new String[]{String.valueOf(entry.get_id())});
        }
    }

    /** Writes each entry's read flag. */
    public void updateUnreadLogs(ArrayList<InterceptLogEntry> entries) {
        SQLiteDatabase db = getWritableDatabase();
        for (InterceptLogEntry entry : entries) {
            ContentValues values = new ContentValues();
            // Writes whatever each entry holds; by the convention of InterceptLogEntry, 0 marks
            // the call as seen.
            values.put("_isRead", entry.get_isRead());
            db.update(TABLE_LOGS, values, "_id=?", new String[]{String.valueOf(entry.get_id())});
        }
    }
}

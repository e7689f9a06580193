package com.jb.zerocontacts.intercept.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory copy of the stored numbers (by number) and tags (by mark type). create() loads it
 * from InterceptDBOpenHelper, which keeps it current on every write.
 */
public class ContactsInterceptCache {

    private static final ContactsInterceptCache INSTANCE = new ContactsInterceptCache();

    private final Map<String, PhoneNumEntry> mNumbers = new ConcurrentHashMap<String, PhoneNumEntry>();
    private volatile Map<Integer, TagEntry> mTags = new ConcurrentHashMap<Integer, TagEntry>();

    private ContactsInterceptCache() {
    }

    public static ContactsInterceptCache instance() {
        return INSTANCE;
    }

    /** (Re)loads numbers and tags from the database, once it is known. */
    public void create() {
        Context context = InterceptDBOpenHelper.getAppContext();
        if (context == null) {
            return;
        }
        InterceptDBOpenHelper helper = InterceptDBOpenHelper.getInstance(context);
        List<PhoneNumEntry> numbers = helper.getAllNumbers();
        mNumbers.clear();
        for (PhoneNumEntry entry : numbers) {
            mNumbers.put(entry.get_phoneNumber(), entry);
        }
        loadTags(helper.getAllTags());
    }

    void loadTags(List tags) {
        Map<Integer, TagEntry> map = new ConcurrentHashMap<Integer, TagEntry>();
        for (Object o : tags) {
            TagEntry tag = (TagEntry) o;
            map.put(tag.get_markType(), tag);
        }
        mTags = map;
    }

    void put(PhoneNumEntry entry) {
        mNumbers.put(entry.get_phoneNumber(), entry);
    }

    void remove(String number) {
        mNumbers.remove(number);
    }

    /** The stored entry of exactly this number, or null. */
    public PhoneNumEntry getPhoneNumEntry(String number) {
        return number == null ? null : mNumbers.get(number);
    }

    public TagEntry getTagEntryByMarkType(int markType) {
        return mTags.get(markType);
    }

    /** Entries that block calls: black numbers, black prefixes and blocking marks. */
    public List getAllBlacksNums() {
        ArrayList<PhoneNumEntry> list = new ArrayList<PhoneNumEntry>();
        for (PhoneNumEntry entry : mNumbers.values()) {
            if (entry.get_isIntercept()) {
                list.add(entry);
            }
        }
        return list;
    }

    /** White numbers and white prefixes. */
    public List getAllWhitesNums() {
        ArrayList<PhoneNumEntry> list = new ArrayList<PhoneNumEntry>();
        for (PhoneNumEntry entry : mNumbers.values()) {
            if ((entry.get_category() & 1) != 0) {
                list.add(entry);
            }
        }
        return list;
    }
}

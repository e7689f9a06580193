/*
 * Loads the provider's groups with their member contacts and writes group and membership changes
 * back to the provider. reload runs on the data source's loader thread: it reads non-deleted
 * groups, then every GroupMembership data row, resolving each contact id through ContactDataSource
 * so only loaded contacts become members, and publishes the list in a volatile field before
 * telling listeners on the main thread. After writing, addGroup, renameGroup, deleteGroup and
 * updateGroupMembers queue a GROUPS load, so the cached groups change only once that load has run.
 * getInstance returns null until init has run.
 */
package com.jb.zerosms.contact;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The contact groups of the phone's provider with their members, and the changes made to them.
 * ContactDataSource.load(GROUPS) reloads them; listeners hear of every load on the main thread.
 */
public class GroupsDataCache {

    /**
     * Set by init, which ContactManager calls from its constructor.
     */
    private static GroupsDataCache instance;

    private final Context context;
    private final ContactDataSource dataSource;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<GroupsChangeListener> listeners = new ArrayList<GroupsChangeListener>();
    /**
     * Replaced whole by reload; through the volatile field, readers on other threads see the old
     * or the new list.
     */
    private volatile List<ContactGroup> groups = new ArrayList<ContactGroup>();

    private GroupsDataCache(Context context, ContactDataSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;
    }

    /**
     * Each call replaces the instance, and with it the listeners added to the old one.
     */
    static void init(Context context, ContactDataSource dataSource) {
        instance = new GroupsDataCache(context, dataSource);
    }

    public static GroupsDataCache getInstance() {
        return instance;
    }

    public void addListener(GroupsChangeListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(GroupsChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Reads the groups and their members, then tells the listeners. */
    void reload() {
        List<ContactGroup> list = new ArrayList<ContactGroup>();
        // Only groups not marked deleted are read.
        Cursor cursor = context.getContentResolver().query(Groups.CONTENT_URI,
                new String[] { Groups._ID, Groups.TITLE }, Groups.DELETED + "=?", new String[] { "0" }, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(new ContactGroup(cursor.getLong(0), cursor.getString(1)));
            }
            cursor.close();
        }
        cursor = context.getContentResolver().query(Data.CONTENT_URI,
                new String[] { GroupMembership.CONTACT_ID, GroupMembership.GROUP_ROW_ID },
                Data.MIMETYPE + "=?", new String[] { GroupMembership.CONTENT_ITEM_TYPE }, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // getContact returns null for contacts not loaded or left out by account, so their
                // memberships are dropped.
                ContactDataItem member = dataSource.getContact(cursor.getLong(0));
                ContactGroup group = find(list, cursor.getLong(1));
                // A contact with several raw contacts in one group yields several rows; the
                // contains check keeps it once.
                if (member != null && group != null && !group.getMembers().contains(member)) {
                    group.getMembers().add(member);
                }
            }
            cursor.close();
        }
        for (ContactGroup group : list) {
            // Members are sorted in the same pinyin order as the contact list.
            Collections.sort(group.getMembers());
        }
        groups = list;
        // Listeners are told after groups is set, on the main thread, over a copy of the list so
        // they may unregister during the call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<GroupsChangeListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<GroupsChangeListener>(listeners);
                }
                for (GroupsChangeListener listener : copy) {
                    listener.onGroupsChanged(true);
                }
            }
        });
    }

    /**
     * Linear search by id; null when no group matches.
     */
    private static ContactGroup find(List<ContactGroup> list, long id) {
        for (ContactGroup group : list) {
            if (group.getId() == id) {
                return group;
            }
        }
        return null;
    }

    public ArrayList<ContactGroup> getGroups() {
        // A copy of the list, though the groups inside are shared.
        return new ArrayList<ContactGroup>(groups);
    }

    public ContactGroup getGroupById(long id) {
        return find(groups, id);
    }

    /**
     * Exact, case-sensitive title match; if titles repeat, the first group in the loaded list
     * wins.
     */
    public ContactGroup getGroupByName(String name) {
        for (ContactGroup group : groups) {
            if (group.getName() != null && group.getName().equals(name)) {
                return group;
            }
        }
        return null;
    }

    public boolean hasGroup(String name) {
        return getGroupByName(name) != null;
    }

    /** Inserts a group with this title; returns its id, or -1 when the insert failed. */
    public int addGroup(String name) {
        ContentValues values = new ContentValues();
        values.put(Groups.TITLE, name);
        Uri uri = context.getContentResolver().insert(Groups.CONTENT_URI, values);
        // A null uri means the insert failed; no reload is started then.
        if (uri == null) {
            return -1;
        }
        dataSource.load(ContactDataSource.GROUPS);
        // The id is parsed from the last path segment of the returned uri and narrowed to int.
        return (int) ContentUris.parseId(uri);
    }

    public void renameGroup(long id, String name) {
        ContentValues values = new ContentValues();
        values.put(Groups.TITLE, name);
        context.getContentResolver().update(ContentUris.withAppendedId(Groups.CONTENT_URI, id), values, null, null);
        dataSource.load(ContactDataSource.GROUPS);
    }

    public void deleteGroup(long id) {
        context.getContentResolver().delete(ContentUris.withAppendedId(Groups.CONTENT_URI, id), null, null);
        dataSource.load(ContactDataSource.GROUPS);
    }

    /** Makes the given contacts the group's members: adds the new ones, removes the others. */
    public void updateGroupMembers(long groupId, List ids) {
        // Compares the cached membership with the wanted ids. Example: cached 1 and 2, wanted 2
        // and 3, removes 1 and adds 3, leaving 2 untouched.
        ContactGroup group = getGroupById(groupId);
        List<Long> current = group != null ? group.getMemberIds() : new ArrayList<Long>();
        for (Long id : current) {
            if (!ids.contains(id)) {
                removeMember(groupId, id);
            }
        }
        // Each element of the list is cast to Long, so the ids must be Long values.
        for (Object id : ids) {
            if (!current.contains(id)) {
                addMember(groupId, (Long) id);
            }
        }
        // One reload after all the edits, rather than one per member.
        dataSource.load(ContactDataSource.GROUPS);
    }

    public void removeMember(long groupId, long contactId) {
        // Deletes the membership rows of every raw contact of this contact in that group.
        context.getContentResolver().delete(Data.CONTENT_URI,
                Data.CONTACT_ID + "=? AND " + Data.MIMETYPE + "=? AND " + GroupMembership.GROUP_ROW_ID + "=?",
                new String[] { String.valueOf(contactId), GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId) });
    }

    private void addMember(long groupId, long contactId) {
        // The membership row is inserted for the first raw contact the query returns; a contact
        // with none is left unchanged.
        Cursor cursor = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
                RawContacts.CONTACT_ID + "=?", new String[] { String.valueOf(contactId) }, null);
        if (cursor == null) {
            return;
        }
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put(Data.RAW_CONTACT_ID, cursor.getLong(0));
            values.put(Data.MIMETYPE, GroupMembership.CONTENT_ITEM_TYPE);
            values.put(GroupMembership.GROUP_ROW_ID, groupId);
            context.getContentResolver().insert(Data.CONTENT_URI, values);
        }
        cursor.close();
    }
}

/*
 * Holds one group's id, title and member contacts; GroupsDataCache fills the member list while it
 * reloads.
 */
package com.jb.zerosms.contact;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of ContactsContract.Groups with the contacts of its GroupMembership rows.
 */
public class ContactGroup {
    private long id;
    private String name;
    /**
     * The live list: getMembers hands it out without copying, and GroupsDataCache adds to and
     * sorts it directly.
     */
    private List<ContactDataItem> members = new ArrayList<ContactDataItem>();

    ContactGroup(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ContactDataItem> getMembers() {
        return members;
    }

    public List<Long> getMemberIds() {
        // Builds a new list of ids on each call, in member order, which updateGroupMembers
        // compares against the wanted ids.
        List<Long> ids = new ArrayList<Long>();
        for (ContactDataItem member : members) {
            ids.add(member.getId());
        }
        return ids;
    }
}

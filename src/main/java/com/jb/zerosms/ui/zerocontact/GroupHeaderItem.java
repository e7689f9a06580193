/*
 * Holds a group header row's title and type; only the title can be read back.
 */
package com.jb.zerosms.ui.zerocontact;

/** Group header row ("Groups") of ContactListAdapter */
class GroupHeaderItem {
    final ContactListAdapter adapter;
    private String title;
    /**
     * Written by setType but never read within this class.
     */
    private int type;

    GroupHeaderItem(ContactListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setType(int type) {
        this.type = type;
    }
}

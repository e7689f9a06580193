package com.jb.zerosms.contact;

/**
 * Told by GroupsDataCache after the groups were loaded or changed, on the main thread.
 */
public interface GroupsChangeListener {
    void onGroupsChanged(boolean finished);
}

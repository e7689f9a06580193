package com.jb.zerosms.data;

/**
 * Told when the contacts behind ContactInfo lookups changed.
 */
public interface DataChangeListener {
    void onDataChanged();
}

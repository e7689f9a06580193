package com.jb.zerosms.ui.zerocontact.data;

/**
 * A selected contact: its id and, where known, the chosen number and the name.
 */
public class ContactEntry {
    public long id;
    public String number;
    public String name;
}

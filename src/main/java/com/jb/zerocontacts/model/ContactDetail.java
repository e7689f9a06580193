package com.jb.zerocontacts.model;

import java.io.Serializable;

/**
 * One datum of a contact (name, number, email...) or of a search result record: its kind code,
 * type and label as the provider gives them, and its value.
 */
public class ContactDetail implements Serializable {
    public int kind;
    public int type;
    public String label;
    public int isPrimary;
    public String value;
    public String name;
    public int category;
    public String key;
    public String number;
    /** The matched part of key in a search result: from start to end. */
    public int start;
    public int end;
}

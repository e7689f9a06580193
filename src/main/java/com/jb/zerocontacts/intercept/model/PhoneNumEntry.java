package com.jb.zerocontacts.intercept.model;

/**
 * One stored number of the call-blocking lists. The category tells the kind of entry: 0 black
 * prefix, 1 white prefix, 2 black or tagged number, 3 white number (bit 0 white, bit 1 whole
 * number). The mark type names a TagEntry; -1 and 0 mean no mark. Cloud entries also carry the
 * mark count and whether the mark came from SMS.
 */
public class PhoneNumEntry implements Cloneable {

    private Long _id;
    private String _phoneNumber;
    private String _name;
    private int _category;
    private boolean _isIntercept;
    private int _markType;
    private String _tag;
    private boolean _isSms;
    private int _markCount;

    public PhoneNumEntry() {
    }

    public Long get_id() {
        return _id;
    }

    public void set_id(Long id) {
        _id = id;
    }

    public String get_phoneNumber() {
        return _phoneNumber;
    }

    public void set_phoneNumber(String phoneNumber) {
        _phoneNumber = phoneNumber;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String name) {
        _name = name;
    }

    public int get_category() {
        return _category;
    }

    public void set_category(int category) {
        _category = category;
    }

    public boolean get_isIntercept() {
        return _isIntercept;
    }

    public void set_isIntercept(boolean isIntercept) {
        _isIntercept = isIntercept;
    }

    public int get_markType() {
        return _markType;
    }

    public void set_markType(int markType) {
        _markType = markType;
    }

    public String get_tag() {
        return _tag;
    }

    public void set_tag(String tag) {
        _tag = tag;
    }

    public boolean get_isSms() {
        return _isSms;
    }

    public void set_isSms(boolean isSms) {
        _isSms = isSms;
    }

    public int get_markCount() {
        return _markCount;
    }

    public void set_markCount(int markCount) {
        _markCount = markCount;
    }

    @Override
    public PhoneNumEntry clone() {
        try {
            return (PhoneNumEntry) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}

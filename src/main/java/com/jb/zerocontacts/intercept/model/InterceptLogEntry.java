/*
 * Holds one row of the blocked-call log, with one field per column of interceptLogs.
 * InterceptDBOpenHelper.readLogEntry fills it from a cursor, and insertInterceptLog writes it and
 * then sets its id.
 */
package com.jb.zerocontacts.intercept.model;

/**
 * One blocked call. isRead is 1 while the user has not seen the entry and 0 afterwards.
 */
public class InterceptLogEntry {

    /**
     * Null until the row is stored; insertInterceptLog then sets it to the new row id, or to -1 if
     * the insert failed.
     */
    private Long _id;
    private String _phoneNumber;
    private String _name;
    private String _cloudNote;
    private String _phoneLocation;
    /**
     * Stored in the INTEGER _date column, which the provider sorts on, newest first unless the
     * caller gives another order.
     */
    private Long _date;
    private Integer _isRead;

    public InterceptLogEntry() {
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

    public String get_cloudNote() {
        return _cloudNote;
    }

    public void set_cloudNote(String cloudNote) {
        _cloudNote = cloudNote;
    }

    public String get_phoneLocation() {
        return _phoneLocation;
    }

    public void set_phoneLocation(String phoneLocation) {
        _phoneLocation = phoneLocation;
    }

    public Long get_date() {
        return _date;
    }

    public void set_date(Long date) {
        _date = date;
    }

    public Integer get_isRead() {
        return _isRead;
    }

    public void set_isRead(Integer isRead) {
        _isRead = isRead;
    }
}

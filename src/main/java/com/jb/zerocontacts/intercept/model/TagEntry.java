package com.jb.zerocontacts.intercept.model;

/**
 * One number tag (mark type) from the server's tag list, with the user's choice whether calls
 * from numbers with this tag are blocked.
 */
public class TagEntry {

    private int _markType;
    private String _tag;
    private String _tagIconUrl;
    private int _funType;
    private boolean _isOn;

    public TagEntry() {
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

    public String get_tagIconUrl() {
        return _tagIconUrl;
    }

    public void set_tagIconUrl(String tagIconUrl) {
        _tagIconUrl = tagIconUrl;
    }

    public int get_funType() {
        return _funType;
    }

    public void set_funType(int funType) {
        _funType = funType;
    }

    public boolean get_isOn() {
        return _isOn;
    }

    public void set_isOn(boolean isOn) {
        _isOn = isOn;
    }
}

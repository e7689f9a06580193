/*
 * Names the PhoneNumEntry table and describes its seven columns as greenDAO Property objects, each
 * giving ordinal, Java type, property name, primary-key flag and column name.
 */
package com.jb.zerocontacts.intercept.model;

import de.greenrobot.dao.Property;

/**
 * Table and columns of PhoneNumEntry rows, in the order the rows are read.
 */
public class PhoneNumEntryDao {

    public static final String TABLENAME = "interceptPhoneNums";

    /** The columns, named like the entry's properties. */
    public static class Properties {
        /**
         * Ordinal 0 is the only column flagged as primary key; the ordinals 0 to 6 fix each
         * value's position when a row is read, so renumbering them moves values into other fields.
         */
        public static final Property _id = new Property(0, Long.class, "_id", true, "_id");
        public static final Property _phoneNumber = new Property(1, String.class, "_phoneNumber", false, "_phoneNumber");
        public static final Property _name = new Property(2, String.class, "_name", false, "_name");
        public static final Property _category = new Property(3, int.class, "_category", false, "_category");
        public static final Property _isIntercept = new Property(4, boolean.class, "_isIntercept", false, "_isIntercept");
        public static final Property _markType = new Property(5, int.class, "_markType", false, "_markType");
        public static final Property _tag = new Property(6, String.class, "_tag", false, "_tag");
    }
}

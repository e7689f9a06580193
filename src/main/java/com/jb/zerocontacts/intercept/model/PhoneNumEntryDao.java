package com.jb.zerocontacts.intercept.model;

/**
 * Table and columns of PhoneNumEntry rows, in the order the rows are read.
 */
public class PhoneNumEntryDao {

    public static final String TABLENAME = "interceptPhoneNums";

    /** One column of the table. */
    public static class Property {
        public final int ordinal;
        public final String columnName;

        Property(int ordinal, String columnName) {
            this.ordinal = ordinal;
            this.columnName = columnName;
        }
    }

    /** The columns, named like the entry's properties. */
    public static class Properties {
        public static final Property _id = new Property(0, "_id");
        public static final Property _phoneNumber = new Property(1, "_phoneNumber");
        public static final Property _name = new Property(2, "_name");
        public static final Property _category = new Property(3, "_category");
        public static final Property _isIntercept = new Property(4, "_isIntercept");
        public static final Property _markType = new Property(5, "_markType");
        public static final Property _tag = new Property(6, "_tag");
    }
}

/*
 * Fourteen Data and RawContacts columns queried by ContactDataLoader. buildRecord reads them by
 * position, so reordering or inserting entries shifts every index it uses.
 */
package com.jb.zerosms.ui.zerocontact;

import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

class ContactDataProjection {
    static final String[] PROJECTION = new String[] { 
        Data._ID, 
        Data.CONTACT_ID,
        Data.MIMETYPE, 
        Data.IS_PRIMARY, 
        Data.DATA1, 
        Data.DATA2, 
        Data.DATA3,
        Data.STARRED, 
        Data.RAW_CONTACT_ID, 
        Data.DISPLAY_NAME,
        RawContacts.ACCOUNT_NAME,
        RawContacts.ACCOUNT_TYPE,
        Data.CUSTOM_RINGTONE,
        Data.TIMES_CONTACTED 
    };
}

package com.jb.zerosms.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;

/**
 * Hands a number to the phone's contacts app.
 */
public class ContactAddUtil {

    /**
     * Opens the contacts app's "add to contact" chooser with the number filled in; does nothing
     * when no app takes it.
     */
    public static void addContact(Activity activity, String number) {
        Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
        intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}

/*
 * Reads every ContactsContract Data row whose contact_id equals one id, on the loader's background
 * thread, and merges the rows into a single ContactRecord. loadInBackground calls loadContact,
 * which queries with ContactDataProjection and hands the cursor to buildRecord. The first row
 * fills the contact-level fields (star, account, display name, ringtone, times contacted), and
 * then each row adds at most one detail, chosen by its MIME type. The built record is cached in a
 * field, so onStartLoading can redeliver it at once and reload only when there is none or the
 * content changed.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.AsyncTaskLoader;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.Relation;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;

import com.jb.zerocontacts.model.ContactRecord;
import com.jb.zerocontacts.model.ContactDetail;
import com.jb.zerosms.contact.ContactManager;

/**
 * Loads every Data row of a single contact and folds them into one ContactRecord.
 */
public class ContactDataLoader extends AsyncTaskLoader {

    /**
     * Last record built by loadContact. It stays null until a load finishes, and while it is null
     * onStartLoading forces a load.
     */
    private ContactRecord contact;
    /**
     * Contact id fixed at construction and bound as the only selection argument of every query.
     */
    private int contactId;

    @Override
    public Object loadInBackground() {
        // AsyncTaskLoader runs this off the main thread. The result is null when the query returns
        // no cursor or no rows.
        return loadContact();
    }

    public ContactDataLoader(Context ctx, int contactId) {
        super(ctx);

        this.contactId = contactId;
    }

    public ContactRecord loadContact() {
        final ContentResolver resolver = getContext().getContentResolver();

        // Selects all Data rows of the one contact. toArgs wraps the id so it is passed as a bound
        // argument rather than spliced into the SQL text.
        String constraint = "contact_id=?";
        String[] args = toArgs(String.valueOf(contactId));
        final Cursor cursor = resolver.query(Data.CONTENT_URI, ContactDataProjection.PROJECTION, constraint, args,
                Data.CONTACT_ID);

        // The cursor is closed only after buildRecord has read every row. A null cursor is passed
        // through and yields a null record.
        contact = buildRecord(cursor);
        if (cursor != null) {
            cursor.close();
        }

        return contact;

    }

    @Override
    protected void onStartLoading() {
        // Delivers the cached record right away, then reloads when takeContentChanged reports a
        // change or nothing is cached yet.
        if (contact != null) {
            deliverResult(contact);
        }

        if (takeContentChanged() || contact == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        // Cancels a load in progress when the loader stops; the cached record is kept for the next
        // start.
        cancelLoad();
    }

    // column indexes follow ContactDataProjection.PROJECTION
    private ContactRecord buildRecord(Cursor cursor) {
        // Stays null for a null or empty cursor: moveToFirst on an empty cursor leaves it after
        // the last row, so the loop never runs.
        ContactRecord contact = null;
        if (cursor != null) {
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // Every row shares this id because the query filters on it. It is read only to
                // seed the record on the first row.
                final int currentId = cursor.getInt(1);

                // Contact-level columns 7 to 13 are taken once, from whichever row comes first,
                // even if that row is later skipped as empty.
                if (contact == null) {
                    contact = new ContactRecord();
                    contact.contactId = currentId;

                    contact.starred = cursor.getInt(7);
                    contact.accountName = cursor.getString(10);
                    contact.accountType = cursor.getString(11);

                    // The account name falls back to "Phone" when it is null, when it contains
                    // "phone" in any letter case, or when the account store's isAccountName
                    // rejects it.
                    if (contact.accountName == null || contact.accountName.toLowerCase().contains("phone")
                            || !ContactManager.getInstance().getAccountStore().isAccountName(contact.accountName)) {

                        contact.accountName = "Phone";
                    }

                    // Runs after the "Phone" rule, so an account type containing "sim" always ends
                    // with accountName "SIM" and simAccount set.
                    if (contact.accountType != null && contact.accountType.contains("sim")) {
                        contact.accountName = "SIM";
                        contact.simAccount = true;
                    }

                    // Kind 1 marks the parent detail, created here if the new record has none. It
                    // holds the display name from column 9, trimmed.
                    if (contact.parent == null) {
                        contact.parent = new ContactDetail();
                        contact.parent.kind = 1;
                    }

                    contact.parent.value = cursor.getString(9);
                    if (contact.parent.value != null) {
                        contact.parent.value = contact.parent.value.trim();
                    }

                    contact.customRingtone = cursor.getString(12);
                    contact.timesContacted = cursor.getInt(13);

                    contact.rawContactId = cursor.getInt(8);

                }

                // Columns 2 to 6 are MIMETYPE, IS_PRIMARY, DATA1, DATA2 and DATA3. DATA2 and DATA3
                // become each detail's type and label.
                final String mimeType = cursor.getString(2);
                final int isPrimary = cursor.getInt(3);
                final String data = cursor.getString(4);
                final int type = cursor.getInt(5);
                final String label = cursor.getString(6);

                long rowId = cursor.getLong(0);

                // A row with a null MIME type adds nothing, and the cursor still advances at the
                // end of the loop.
                if (mimeType != null) {

                    // Photo rows escape the empty-data skip below. They match no later branch, so
                    // they only affect photoId, which takes the photo row's _ID.
                    if (Photo.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        if (contact.photoId == -1 || contact.hash == null) {
                            contact.photoId = rowId;
                        }
                    } else if (data == null || data.trim().length() == 0) {
                        // Non-photo rows with null or blank DATA1 are dropped. moveToNext is
                        // needed here because continue skips the advance at the end of the loop;
                        // without it the loop would read the same row forever.
                        cursor.moveToNext();
                        continue;
                    }

                    // Only phone numbers become children (kind 2). Every other text kind goes to
                    // extras through addExtra, with kinds 3 to 11 for email, postal, event, IM,
                    // nickname, note, organization, relation and website.
                    if (mimeType.equals(Phone.CONTENT_ITEM_TYPE)) {
                        // Spaces and hyphens are stripped before the duplicate check, so " 555-01
                        // 23 " is stored as "5550123". The number is added only when
                        // hasChildWithKey returns false for that stripped key.
                        String number = data.trim();
                        number = number.replaceAll(" ", "");
                        number = number.replaceAll("-", "");
                        if (!contact.hasChildWithKey(number)) {
                            ContactDetail detail = new ContactDetail();
                            detail.kind = 2;
                            detail.type = type;
                            detail.label = label;
                            detail.isPrimary = isPrimary;
                            detail.value = number;
                            contact.addChild(detail);
                        }
                    } else if (mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
                        ContactDetail detail = new ContactDetail();
                        detail.kind = 3;
                        detail.type = type;
                        detail.label = label;
                        detail.isPrimary = isPrimary;
                        detail.value = data.trim();
                        contact.addExtra(detail);

                    } else if (mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
                        ContactDetail detail = new ContactDetail();
                        detail.kind = 4;
                        detail.type = type;
                        detail.label = label;
                        detail.isPrimary = isPrimary;
                        detail.value = data.trim();
                        contact.addExtra(detail);

                    } else if (mimeType.equals(Event.CONTENT_ITEM_TYPE)) {
                        ContactDetail detail = new ContactDetail();
                        detail.kind = 5;
                        detail.type = type;
                        detail.label = label;
                        detail.isPrimary = isPrimary;
                        detail.value = data.trim();
                        contact.addExtra(detail);

                    } else if (mimeType.equals(Im.CONTENT_ITEM_TYPE)) {
                        ContactDetail detail = new ContactDetail();
                        detail.kind = 6;
                        detail.type = type;
                        detail.label = label;
                        detail.isPrimary = isPrimary;
                        detail.value = data.trim();
                        contact.addExtra(detail);

                    } else if (mimeType.equals(Nickname.CONTENT_ITEM_TYPE)) {
                        ContactDetail detail = new ContactDetail();
                        detail.kind = 7;
                        detail.type = type;
                        detail.label = label;
                        detail.isPrimary = isPrimary;
                        detail.value = data.trim();
                        contact.addExtra(detail);

                    } else if (mimeType.equals(Note.CONTENT_ITEM_TYPE)) {
                        ContactDetail detail = new ContactDetail();
                        detail.kind = 8;
                        detail.type = type;
                        detail.label = label;
                        detail.isPrimary = isPrimary;
                        detail.value = data.trim();
                        contact.addExtra(detail);

                    } else if (mimeType.equals(Organization.CONTENT_ITEM_TYPE)) {
                        ContactDetail detail = new ContactDetail();
                        detail.kind = 9;
                        detail.type = type;
                        detail.label = label;
                        detail.isPrimary = isPrimary;
                        detail.value = data.trim();
                        contact.addExtra(detail);

                    } else if (mimeType.equals(Relation.CONTENT_ITEM_TYPE)) {
                        ContactDetail detail =new ContactDetail();
                        detail.kind = 10;
                        detail.type = type;
                        detail.label = label;
                        detail.isPrimary = isPrimary;
                        detail.value = data.trim();
                        contact.addExtra(detail);

                    } else if (mimeType.equals(Website.CONTENT_ITEM_TYPE)) {
                        ContactDetail detail = new ContactDetail();
                        detail.kind = 11;
                        detail.type = type;
                        detail.label = label;
                        detail.isPrimary = isPrimary;
                        detail.value = data.trim();
                        contact.addExtra(detail);

                    } else if (mimeType.equals(GroupMembership.CONTENT_ITEM_TYPE)) {
                        // For group membership, DATA1 holds the group row id, so column 4 is read
                        // again as an int and recorded with addId. Such rows were already skipped
                        // if DATA1 was blank.
                        int groupId = cursor.getInt(4);
                        contact.addId(groupId);

                    }
                }
                cursor.moveToNext();
            }
        }
        return contact;
    }

    private String[] toArgs(String id) {
        // Single-element array matching the one placeholder in the selection.
        return new String[] { id };
    }
}

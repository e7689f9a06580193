/*
 * Shows one contact. onCreate reads the id, builds the header views and the detail list, and
 * starts loader 0 with DetailLoaderCallbacks. updateHeader and updateDetails both read record, so
 * record must be set before either runs. Tapping a detail row opens a list dialog titled with the
 * row's value and holding one copy entry, handled by CopyItemClickListener.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerocontacts.model.ContactRecord;
import com.jb.zerocontacts.model.ContactDetail;
import com.jb.zerosms.gosmscom.GoSmsSkinActivity;
import com.jb.zerosms.ui.dialog.ListDialog;
import com.jb.zerosms.ui.helper.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One contact (int extra "contact_id"): its photo, name and account, and a row per phone number,
 * email and other datum. A tapped row offers to copy its value. An unknown id closes the screen.
 */
public class ZeroContactDetailActivity extends GoSmsSkinActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * -1 when the intent carries no "contact_id" extra.
     */
    int contactId;
    ContactRecord record;
    boolean starred;

    private ImageView photoView;
    private TextView nameView;
    private TextView accountView;
    private ContactDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zero_contact_detail);
        contactId = getIntent().getIntExtra("contact_id", -1);

        findViewById(R.id.back_view).setOnClickListener(this);
        photoView = (ImageView) findViewById(R.id.photo);
        nameView = (TextView) findViewById(R.id.name);
        accountView = (TextView) findViewById(R.id.account);
        ListView list = (ListView) findViewById(R.id.list);
        adapter = new ContactDetailAdapter(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);

        // If a loader with id 0 already exists, initLoader reconnects to it instead of starting a
        // new one.
        getLoaderManager().initLoader(0, null, new DetailLoaderCallbacks(this));
    }

    /** Shows the name, the account and the photo of the loaded record. */
    void updateHeader() {
        // A record without a parent shows no name.
        nameView.setText(record.parent != null ? record.parent.value : null);
        accountView.setText(record.accountName);
        Bitmap photo = null;
        // A photoId of -1 skips the query, and the default head is shown.
        if (record.photoId != -1) {
            Cursor cursor = getContentResolver().query(ContentUris.withAppendedId(Data.CONTENT_URI, record.photoId),
                    new String[] { Photo.PHOTO }, null, null, null);
            if (cursor != null) {
                // The cursor is closed whether or not a row or blob was found. A missing blob, or
                // bytes BitmapFactory cannot decode, leave photo null, which also falls back to
                // the default head.
                if (cursor.moveToFirst() && cursor.getBlob(0) != null) {
                    byte[] bytes = cursor.getBlob(0);
                    photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
                cursor.close();
            }
        }
        if (photo != null) {
            photoView.setImageBitmap(photo);
        } else {
            photoView.setImageResource(R.drawable.zerotheme_default_head);
        }
    }

    /** Shows the phone numbers, then the other data, each with its label. */
    void updateDetails() {
        List<ContactDetail> details = new ArrayList<ContactDetail>();
        if (record.children != null) {
            // Only references are copied, so the labels set below are written into the record's
            // own ContactDetail objects.
            details.addAll(record.children);
        }
        if (record.extras != null) {
            details.addAll(record.extras);
        }
        String[] kinds = getResources().getStringArray(R.array.contacts_detail_kinds);
        for (ContactDetail detail : details) {
            // Kinds 2 and 3 use the platform phone and email type labels, which give the stored
            // custom label for a custom type. Other kinds keep any label they already have. One
            // without a label takes its name from contacts_detail_kinds at index kind, or stays
            // null when kind is past the end of the array.
            if (detail.kind == 2) {
                detail.label = Phone.getTypeLabel(getResources(), detail.type, detail.label).toString();
            } else if (detail.kind == 3) {
                detail.label = Email.getTypeLabel(getResources(), detail.type, detail.label).toString();
            } else if (detail.label == null && detail.kind < kinds.length) {
                detail.label = kinds[detail.kind];
            }
        }
        adapter.setItems(details);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ContactDetail detail = (ContactDetail) adapter.getItem(position);
        ListDialog dialog = DialogHelper.createListDialog(this, detail.value,
                new String[] { getString(R.string.contacts_copy) });
        dialog.setOnItemClickListener(new CopyItemClickListener(this, detail.value, dialog));
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_view) {
            finish();
        }
    }
}

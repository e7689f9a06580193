package com.jb.zerosms.ui.zerocontact;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactUpdateListener;

/**
 * A row with a contact's name and one number (ZeroSelectContactsAdapter, FrequentContactsAdapter);
 * shows a contact's new photo when it still shows it.
 */
class NumberRowHolder implements ContactUpdateListener {
    public TextView nameView;
    public TextView summaryView;
    public CheckBox checkBox;
    public View divider;
    public ImageView avatarView;
    /** ThemeManager ref count the row was last themed with. */
    public int themeVersion;
    public int contactId;

    @Override
    public void onUpdate(final ContactDataItem item) {
        if (item == null || item.getId() != contactId) {
            return;
        }
        avatarView.post(new Runnable() {
            @Override
            public void run() {
                if (item.getId() == contactId) {
                    avatarView.setImageDrawable(item.getAvatar(avatarView.getContext(), avatarView.getDrawable()));
                }
            }
        });
    }
}

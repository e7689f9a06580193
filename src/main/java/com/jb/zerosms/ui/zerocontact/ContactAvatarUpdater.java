package com.jb.zerosms.ui.zerocontact;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactUpdateListener;

/** Contact row of ContactListAdapter; shows a contact's new photo when it still shows it. */
class ContactAvatarUpdater implements ContactUpdateListener {
    public TextView name;
    public CheckBox checkBox;
    public View divider;
    public ImageView avatar;
    /** ThemeManager ref count the row was last themed with. */
    public int themeVersion;
    public View contentPanel;
    public int contactId;

    @Override
    public void onUpdate(final ContactDataItem item) {
        if (item == null || item.getId() != contactId) {
            return;
        }
        avatar.post(new Runnable() {
            @Override
            public void run() {
                if (item.getId() == contactId) {
                    avatar.setImageDrawable(item.getAvatar(avatar.getContext(), avatar.getDrawable()));
                }
            }
        });
    }
}

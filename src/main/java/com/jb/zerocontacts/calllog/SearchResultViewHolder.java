/*
 * Caches the views of one search result row and listens for contact updates, so the row's avatar
 * can be refreshed. getView stores the matching contact's id in contactId and registers the
 * holder. onUpdate ignores null items and any contact whose id differs from contactId, which drops
 * updates for a contact the recycled row no longer shows. Matching updates are posted to a Handler
 * as an AvatarUpdateRunnable.
 */
package com.jb.zerocontacts.calllog;

import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactUpdateListener;

public class SearchResultViewHolder implements ContactUpdateListener {

    public int flags = 0;

    /**
     * Starts at -1 and is set in getView when a cached contact matches the row's number, and back
     * to -1 when none does.
     */
    public int contactId = -1;

    public ImageView avatar;

    public TextView name;
    public TextView pinyin;

    public TextView info;

    public ImageView dialIcon;

    public LinearLayout dialLayout;

    public LinearLayout checkLayout;

    public CheckBox checkBox;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the holder, which is the one running getView.
     */
    private Handler handler = new Handler();

    public SearchResultViewHolder(View view) {
        avatar = (ImageView) view.findViewById(R.id.result_photo);
        name = (TextView) view.findViewById(R.id.result_name);
        pinyin = (TextView) view.findViewById(R.id.result_name_pinyin);

        info = (TextView) view.findViewById(R.id.result_info);

        dialIcon = (ImageView) view.findViewById(R.id.result_dial);
        dialLayout = (LinearLayout) view.findViewById(R.id.result_dial_layout);
        checkLayout = (LinearLayout) view.findViewById(R.id.result_check_layout);
        checkBox = (CheckBox) view.findViewById(R.id.result_contact_checkBox);
    }

    @Override
    public void onUpdate(ContactDataItem newDataItem) {
        if (newDataItem == null)
            return;
        if (contactId != newDataItem.getId())
            return;

        handler.post(new AvatarUpdateRunnable(this, newDataItem));
    }
}

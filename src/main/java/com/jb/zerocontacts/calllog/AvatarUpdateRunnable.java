/*
 * Swaps a search row's avatar for the updated contact's picture, or the theme's default head
 * drawable. SearchResultViewHolder posts it to its Handler, so the image is set on that handler's
 * thread.
 */
package com.jb.zerocontacts.calllog;

import com.jb.godialer.R;
import com.jb.zerosms.MmsApp;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.ui.theme.ThemeManager;

class AvatarUpdateRunnable implements Runnable {

    final SearchResultViewHolder holder;
    final ContactDataItem newDataItem;

    AvatarUpdateRunnable(SearchResultViewHolder holder, ContactDataItem newDataItem) {
        this.holder = holder;
        this.newDataItem = newDataItem;
    }

    @Override
    public void run() {
        holder.avatar.setImageDrawable(newDataItem.getAvatar(MmsApp.getMmsApp(),
                ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_default_head)));
    }
}

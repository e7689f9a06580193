/*
 * Turns the confirm button into a background loop of provider deletes over the ids selected in the
 * fragment's current list mode. A handler message follows once every delete call has returned.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.provider.ContactsContract.Contacts;

import com.jb.zerosms.util.BackgroundExecutor;

import java.util.List;

/**
 * Confirms deleting the selected contacts: they are deleted from the phone's contacts off the UI
 * thread, then message 10 ends batch mode.
 */
class BatchDeleteConfirmListener implements DialogInterface.OnClickListener {

    final ZeroContactListFragment fragment;

    BatchDeleteConfirmListener(ZeroContactListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The id list and the resolver are taken on the UI thread when the button is pressed; the
        // background runnable reads them later.
        final List<Long> ids = BatchSelectionManager.getInstance().getCache(fragment.selectMode).getIds();
        final ContentResolver resolver = fragment.context.getContentResolver();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                for (Long id : ids) {
                    // Each contact is deleted through its own URI, built from Contacts.CONTENT_URI
                    // plus the id; the returned row count is not checked.
                    resolver.delete(ContentUris.withAppendedId(Contacts.CONTENT_URI, id), null, null);
                }
                // Sent only after the loop ends, so the handler runs only once every delete has
                // been issued.
                fragment.handler.sendEmptyMessage(10);
            }
        });
    }
}

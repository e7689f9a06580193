package com.jb.zerocontacts.calllog;

import com.jb.zerosms.contact.ContactDataItem;

/**
 * A contact of the call detail changed: its header is built again on the UI thread.
 */
class UpdateContactRunnable implements Runnable {

    final CallDetailActivity activity;
    final ContactDataItem data;

    UpdateContactRunnable(CallDetailActivity activity, ContactDataItem data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        activity.refreshContactInfo();
    }
}

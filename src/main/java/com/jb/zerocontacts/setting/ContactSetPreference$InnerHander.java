package com.jb.zerocontacts.setting;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ContactSetPreference$InnerHander extends Handler {
    WeakReference ref;

    public ContactSetPreference$InnerHander(ContactSetPreference v) {
        ref = new WeakReference(v);
    }

    public void handleMessage(Message msg) {
        ContactSetPreference i = (ContactSetPreference) ref.get();
        if (i != null) {
            i.handleMessage(msg);
        }
    }
}

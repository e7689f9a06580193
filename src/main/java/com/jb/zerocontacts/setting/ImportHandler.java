/*
 * Forwards each message to a ContactSetPreference held only through a WeakReference, so once that
 * object is collected, messages are dropped.
 */
package com.jb.zerocontacts.setting;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ImportHandler extends Handler {
    WeakReference ref;

    public ImportHandler(ContactSetPreference v) {
        ref = new WeakReference(v);
    }

    public void handleMessage(Message msg) {
        ContactSetPreference preference = (ContactSetPreference) ref.get();
        if (preference != null) {
            preference.handleMessage(msg);
        }
    }
}

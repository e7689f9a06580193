/*
 * Handles the batch action buttons shown while call-log entries are selected in
 * RecentCallsFragment, acting on the fragment's list of selected numbers. Each branch compares the
 * clicked view with one of four batch layouts: send a message, copy the number or add a contact,
 * add to the blocklist, or clear logs. The first three branches reset the top bar and call
 * onBackPressed to leave selection mode. The fourth only shows the fragment's clear-log
 * confirmation. An empty selection just leaves selection mode.
 */
package com.jb.zerocontacts.calllog;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerocontacts.intercept.handler.PhoneManager;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.util.ClipboardUtil;
import com.jb.zerosms.util.ContactAddUtil;
import com.jb.zerosms.util.Loger;

import java.util.ArrayList;
import java.util.List;

class CallLogActionListener implements View.OnClickListener {

    final RecentCallsFragment fragment;

    CallLogActionListener(RecentCallsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Checked first so that every later branch can read get(0) without an index error.
        if (fragment.getSelectedList().size() == 0) {
            fragment.changeTopBarState(false, false);
            fragment.onBackPressed();
            return;
        } else if (v.equals(fragment.batchLayout1)) //send
        {
            // One number goes through sendMessage. Several go through sendMessages, after null
            // entries are dropped from a new list.
            if (fragment.getSelectedList().size() == 1) {
                ContactActions.getInstance().sendMessage(fragment.mainActivity,
                        fragment.getSelectedList().get(0), null);
            } else if (fragment.getSelectedList().size() > 1) {
                ArrayList<String> cleaned = new ArrayList<String>();
                for (String number : fragment.getSelectedList()) {
                    if (number != null) {
                        cleaned.add(number);
                    }
                }
                ContactActions.getInstance().sendMessages(fragment.mainActivity, cleaned);
            }
            fragment.changeTopBarState(false, false);
            fragment.onBackPressed();
            EventTracker.logEvent("long_send");
            return;

        } else if (v.equals(fragment.batchLayout2)) // copy number or add contact
        {

            // Only the first selected number is used here, even when several are selected. A
            // cached contact with a non-empty name means the number is already saved, so it is
            // copied to the clipboard. Otherwise the add-contact flow opens for it.
            ContactDataItem cdi = ContactManager.getInstance().getDataSource()
                    .findByNumber(fragment.getSelectedList().get(0));
            if (cdi != null && !TextUtils.isEmpty(cdi.getName())) {
                ClipboardUtil.copy(fragment.mainActivity, fragment.getSelectedList().get(0));
                EventTracker.logEvent("long_copy");
            } else {
                ContactAddUtil.addContact(fragment.mainActivity, fragment.getSelectedList().get(0));
                EventTracker.logEvent("long_add");
            }
            fragment.changeTopBarState(false, false);
            fragment.onBackPressed();
            return;
        } else if (v.equals(fragment.batchLayout3)) {
            // phoneNumber is non-null only for a single selection; with three numbers selected it
            // is null and the mark dialog below is skipped. Both values are taken before the
            // insert and the exit from selection mode.
            int selectedCounts = fragment.getSelectedList().size();
            String phoneNumber = selectedCounts == 1 ? fragment.getSelectedList().get(0) : null;
            // Inserts every selected number with the arguments 2, true and null. A non-empty list
            // of returned ids counts as success and picks the success toast; null or empty picks
            // the failure toast.
            List ids = InterceptDBOpenHelper.getInstance(fragment.context).addEntitiesToPhoneNumTable(
                    fragment.getSelectedList(), 2, true, null);
            if (ids != null && ids.size() > 0) {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.add_to_blacklist), Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(fragment.getActivity(), fragment.getString(R.string.add_to_blacklist_failed), Toast.LENGTH_LONG)
                        .show();
            }
            fragment.changeTopBarState(false, false);
            fragment.onBackPressed();
            EventTracker.logEvent("long_blacklist");

            // Logging only, when debug is on. It does not affect what the branch does.
            for (String phones : fragment.getSelectedList()) {
                if (Loger.isD()) {
                    Loger.e("RecentCallsFragment=>", "phones=>" + phones);
                }

            }

            // The mark dialog is offered only when all of these hold: there is one number, it
            // matches no cached contact after separators are stripped, and it has no
            // intercept-cache entry or one whose mark type is zero or less.
            if (selectedCounts == 1) {
                if (!TextUtils.isEmpty(phoneNumber)) {
                    PhoneNumEntry entry = ContactsInterceptCache.instance().getPhoneNumEntry(phoneNumber);
                    if (ContactManager.getInstance().getDataSource()
                            .findByNumber(PhoneNumberUtils.stripSeparators(phoneNumber)) == null) {
                        if (entry == null || entry.get_markType() <= 0) {
                            PhoneManager.showMarkDialog(fragment.getActivity(), phoneNumber, 1);
                        }
                    }
                }
            }
            return;
        } else if (v.equals(fragment.batchLayout4)) {
            // The first check already returned on an empty list, so this guard always passes here.
            // Unlike the other branches, this one does not leave selection mode.
            if (fragment.getSelectedList().size() > 0) {
                fragment.showClearLogConfirm();
            }

            EventTracker.logEvent("long_del");
            return;
        }
    }
}

/*
 * Works on state owned by ContactSetPreference: it replaces the activity's importedContacts with a
 * fresh list and points MainData.contacts at that same list. Message 1013 goes through the
 * activity's messageHandler, while the no-contacts dialog and the dismissal are posted with
 * runOnUiThread.
 */
package com.jb.zerocontacts.setting;

import android.app.ProgressDialog;
import android.os.Message;

import com.jb.zerocontacts.main.ContactDataManager;
import com.jb.zerocontacts.main.data.MainData;
import com.jb.zerocontacts.model.ContactRecord;
import com.jb.zerosms.util.Loger;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the SIM card's contacts as import candidates off the UI thread. It then posts 1013
 * or the no-contacts dialog, and finally dismisses the progress dialog.
 */
class SearchImportThread extends Thread {
  final ContactSetPreference preference;
  final ProgressDialog dialog;

  SearchImportThread(ContactSetPreference preference, ProgressDialog dialog) {
    this.preference = preference;
    this.dialog = dialog;
  }

  @SuppressWarnings("unchecked")
  public void run() {
    if (Loger.isD()) {
      Loger.e(ContactSetPreference.TAG, "thread run");
    }
    List simContacts = ContactDataManager.getInstance().getSimContacts();
    // One or more records counts as found; a null or empty result takes the no-contacts branch.
    if (simContacts != null && simContacts.size() >= 1) {
      preference.importedContacts = new ArrayList();
      for (ContactRecord record : (List<ContactRecord>) simContacts) {
        preference.importedContacts.add(record);

        // Once the first record is added, MainData.contacts references the same list, so later
        // additions show up there as well.
        if (preference.importedContacts.size() > 0) {
          MainData.contacts = null;
          MainData.contacts = preference.importedContacts;
        }
      }

      Message msg = new Message();
      // arg1 carries the SIM result size, which handleMessage passes on as the import total.
      msg.arg1 = simContacts.size();
      msg.what = 1013;
      preference.messageHandler.sendMessage(msg);
    } else {
      preference.runOnUiThread(new NoContactsNotifier(this));
    }

    try {
      // Waits 200 ms before the progress dialog is dismissed; an interruption only cuts the wait
      // short.
      sleep(200);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
    try {

      // Dismissal is posted to the UI thread, where the dialog was created.
      preference.runOnUiThread(new DismissProgressRunnable(this));

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}

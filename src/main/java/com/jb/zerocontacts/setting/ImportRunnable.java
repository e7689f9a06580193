/*
 * Worker that imports SIM contact records one by one into the contact store inside a batch, then
 * posts message 1014 with the imported count and the total. Before each record it checks two
 * cancel flags. After each record it advances the activity's importProgress and posts a progress
 * update to the UI thread.
 */
package com.jb.zerocontacts.setting;

import android.os.Message;

import com.jb.zerocontacts.main.ContactDataManager;
import com.jb.zerocontacts.model.ContactRecord;
import com.jb.zerosms.contact.ContactManager;

import java.util.List;

class ImportRunnable implements Runnable {
  final ContactSetPreference preference;
  final List contacts;
  final int total;

  ImportRunnable(ContactSetPreference preference, List contacts, int total) {
    this.preference = preference;
    this.contacts = contacts;
    this.total = total;
  }

  public void run() {
    // The static cancel flag is reset at the start, so only a cancel set during this run stops it.
    ContactSetPreference.mIsImportCanceled = false;
    // With a null or empty list, no batch is opened and no 1014 message is sent.
    if (contacts != null && contacts.size() > 0) {
      ContactManager.getInstance().getDataSource().setBatchMode(true);
      int importedCount = 0;

      for (Object object : contacts) {
        // Cancellation takes effect at a record boundary; the batch is still committed below, so
        // records imported so far are kept and counted.
        if (preference.importCanceled)
          break;
        if (ContactSetPreference.mIsImportCanceled)
          break;
        ContactRecord contactRecord = (ContactRecord) object;
        // A failed import still advances progress but does not add to importedCount.
        if (ContactDataManager.getInstance().importContact(contactRecord))
          importedCount++;

        preference.importProgress++;
        preference.runOnUiThread(new UpdateProgressRunnable(this));

      }
      // The batch is committed before batch mode is switched off.
      ContactManager.getInstance().getDataSource().commitBatch();
      ContactManager.getInstance().getDataSource().setBatchMode(false);

      Message msg = new Message();
      msg.what = 1014;
      msg.arg1 = importedCount;
      msg.arg2 = total;
      preference.messageHandler.sendMessage(msg);
    }
  }
}

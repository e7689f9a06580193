/*
 * Cancel listener for the SIM import progress dialog: cancelling sets importCanceled, which the
 * import worker checks before each record, so records already imported are kept.
 */
package com.jb.zerocontacts.setting;

import android.content.DialogInterface;

class ImportCancelListener implements DialogInterface.OnCancelListener {
  final ContactSetPreference preference;

  ImportCancelListener(ContactSetPreference preference) {
    this.preference = preference;
  }

  public void onCancel(DialogInterface dialog) {
    preference.setImportCanceled(true);
  }
}

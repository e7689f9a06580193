package com.jb.zerocontacts.setting;

import android.content.DialogInterface;

/**
 * Cancel on the import dialog: the import stops before its next record and the dialog closes.
 */
class ImportCancelClickListener implements DialogInterface.OnClickListener {
  final ContactSetPreference preference;

  ImportCancelClickListener(ContactSetPreference preference) {
    this.preference = preference;
  }

  public void onClick(DialogInterface dialog, int which) {
    preference.setImportCanceled(true);
    if (dialog != null) {
      dialog.dismiss();
    }
  }
}

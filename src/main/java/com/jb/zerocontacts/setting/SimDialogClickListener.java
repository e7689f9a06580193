package com.jb.zerocontacts.setting;

import android.content.DialogInterface;

/**
 * OK on a SIM dialog. Only the ready-card tip (sim 5) goes on to search the card's contacts; the
 * failure dialogs just close.
 */
class SimDialogClickListener implements DialogInterface.OnClickListener {
  final ContactSetPreference preference;
  final int sim;

  SimDialogClickListener(ContactSetPreference preference, int sim) {
    this.preference = preference;
    this.sim = sim;
  }

  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    if (sim == 5) {
      preference.searchImportContacts();
    }
  }
}

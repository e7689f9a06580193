/*
 * UI-thread task that SearchImportThread posts when the SIM search finds no contacts; it shows the
 * SIM dialog with the no-contacts message and sim code 0.
 */
package com.jb.zerocontacts.setting;

import com.jb.godialer.R;

class NoContactsNotifier implements Runnable {
  final SearchImportThread thread;

  NoContactsNotifier(SearchImportThread thread) {
    this.thread = thread;
  }

  public void run() {
    thread.preference.showSimDialog(R.string.import_from_sim, R.string.sim_no_contact, 0);
  }
}

package com.jb.zerocontacts.setting;

/**
 * Shows the import's progress on the UI thread: records done of the total.
 */
class UpdateProgressRunnable implements Runnable {
  final ImportRunnable importRunnable;

  UpdateProgressRunnable(ImportRunnable importRunnable) {
    this.importRunnable = importRunnable;
  }

  public void run() {
    ContactSetPreference preference = importRunnable.preference;
    if (preference.importDialog != null) {
      preference.importDialog.updateProgress(importRunnable.total, preference.importProgress);
    }
  }
}

package com.jb.zerocontacts.setting;

/**
 * Closes the search's progress dialog on the UI thread.
 */
class DismissProgressRunnable implements Runnable {
  final SearchImportThread thread;

  DismissProgressRunnable(SearchImportThread thread) {
    this.thread = thread;
  }

  public void run() {
    if (thread.dialog != null && thread.dialog.isShowing()) {
      thread.dialog.dismiss();
    }
  }
}

package com.jb.zerocontacts.setting;

import android.preference.Preference;

/**
 * The feedback row: returns false, so the row's own intent opens the screen.
 */
class FeedbackClickListener implements Preference.OnPreferenceClickListener {
  final ContactSetPreference preference;

  FeedbackClickListener(ContactSetPreference preference) {
    this.preference = preference;
  }

  public boolean onPreferenceClick(Preference pref) {
    return false;
  }
}

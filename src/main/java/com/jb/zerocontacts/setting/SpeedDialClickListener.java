package com.jb.zerocontacts.setting;

import android.preference.Preference;

/**
 * The speed dial row: returns false, so the row's own intent opens the screen.
 */
class SpeedDialClickListener implements Preference.OnPreferenceClickListener {
  final ContactSetPreference preference;

  SpeedDialClickListener(ContactSetPreference preference) {
    this.preference = preference;
  }

  public boolean onPreferenceClick(Preference pref) {
    return false;
  }
}

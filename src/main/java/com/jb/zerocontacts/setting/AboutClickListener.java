package com.jb.zerocontacts.setting;

import android.preference.Preference;

/**
 * The about row: returns false, so the row's own intent opens the screen.
 */
class AboutClickListener implements Preference.OnPreferenceClickListener {
  final ContactSetPreference preference;

  AboutClickListener(ContactSetPreference preference) {
    this.preference = preference;
  }

  public boolean onPreferenceClick(Preference pref) {
    return false;
  }
}

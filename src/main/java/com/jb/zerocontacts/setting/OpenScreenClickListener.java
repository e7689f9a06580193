package com.jb.zerocontacts.setting;

import android.preference.Preference;

/**
 * The settings' rows that open a screen (speed dial, contacts to display, language, feedback,
 * about): returns false, so the row's own intent opens the screen.
 */
class OpenScreenClickListener implements Preference.OnPreferenceClickListener {
  final ContactSetPreference preference;

  OpenScreenClickListener(ContactSetPreference preference) {
    this.preference = preference;
  }

  public boolean onPreferenceClick(Preference pref) {
    return false;
  }
}

package com.jb.zerocontacts.setting;

import android.preference.Preference;

/**
 * The language row: returns false, so the row's own intent opens the screen.
 */
class LanguageClickListener implements Preference.OnPreferenceClickListener {
  final ContactSetPreference preference;

  LanguageClickListener(ContactSetPreference preference) {
    this.preference = preference;
  }

  public boolean onPreferenceClick(Preference pref) {
    return false;
  }
}

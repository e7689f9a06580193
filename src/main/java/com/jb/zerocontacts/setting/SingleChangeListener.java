package com.jb.zerocontacts.setting;

import android.preference.Preference;

/**
 * The switch for the dial pad's one-hand mode: the new value is stored under the row's key, which is the key its reader
 * uses.
 */
class SingleChangeListener implements Preference.OnPreferenceChangeListener {
  final ContactSetPreference preference;

  SingleChangeListener(ContactSetPreference preference) {
    this.preference = preference;
  }

  public boolean onPreferenceChange(Preference pref, Object newValue) {
    return true;
  }
}

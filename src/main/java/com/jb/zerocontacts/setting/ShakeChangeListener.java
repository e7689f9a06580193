package com.jb.zerocontacts.setting;

import android.preference.Preference;

/**
 * The switch for the key vibration of the dial pad: the new value is stored under the row's key, which is the key its reader
 * uses.
 */
class ShakeChangeListener implements Preference.OnPreferenceChangeListener {
  final ContactSetPreference preference;

  ShakeChangeListener(ContactSetPreference preference) {
    this.preference = preference;
  }

  public boolean onPreferenceChange(Preference pref, Object newValue) {
    return true;
  }
}

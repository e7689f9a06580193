package com.jb.zerocontacts.setting;

import android.preference.Preference;

/**
 * The switch for showing contacts without a phone number: the new value is stored under the row's
 * key.
 */
class NoPhoneChangeListener implements Preference.OnPreferenceChangeListener {
  final ContactSetPreference preference;

  NoPhoneChangeListener(ContactSetPreference preference) {
    this.preference = preference;
  }

  public boolean onPreferenceChange(Preference pref, Object newValue) {
    return true;
  }
}

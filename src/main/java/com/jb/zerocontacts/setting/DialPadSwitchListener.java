package com.jb.zerocontacts.setting;

import android.preference.Preference;

/**
 * The settings' switches for the dial pad (key tones, key vibration, one-hand mode): the new value
 * is stored under the row's key, which is the key its reader uses.
 */
class DialPadSwitchListener implements Preference.OnPreferenceChangeListener {
  final ContactSetPreference preference;

  DialPadSwitchListener(ContactSetPreference preference) {
    this.preference = preference;
  }

  public boolean onPreferenceChange(Preference pref, Object newValue) {
    return true;
  }
}

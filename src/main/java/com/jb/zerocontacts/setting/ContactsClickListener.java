package com.jb.zerocontacts.setting;

import android.preference.Preference;

/**
 * The contacts to display row: returns false, so the row's own intent opens the screen.
 */
class ContactsClickListener implements Preference.OnPreferenceClickListener {
  final ContactSetPreference preference;

  ContactsClickListener(ContactSetPreference preference) {
    this.preference = preference;
  }

  public boolean onPreferenceClick(Preference pref) {
    return false;
  }
}

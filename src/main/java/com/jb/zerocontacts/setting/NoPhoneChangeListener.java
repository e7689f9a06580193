package com.jb.zerocontacts.setting;

import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.jb.zerosms.contact.ContactDataSource;
import com.jb.zerosms.contact.ContactManager;

/**
 * The switch for showing contacts without a phone number: stores the new value first, then
 * reloads the contacts, whose load reads it.
 */
class NoPhoneChangeListener implements Preference.OnPreferenceChangeListener {
  final ContactSetPreference preference;

  NoPhoneChangeListener(ContactSetPreference preference) {
    this.preference = preference;
  }

  public boolean onPreferenceChange(Preference pref, Object newValue) {
    ((CheckBoxPreference) pref).setChecked((Boolean) newValue);
    ContactManager.getInstance().getDataSource().load(ContactDataSource.CONTACTS);
    return true;
  }
}

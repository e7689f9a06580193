/*
 * Click handler for the SIM import preference: it reads the SIM state from TelephonyManager and
 * shows a confirm dialog with a matching message and sim code. The codes are 0 for unknown, 1 for
 * absent and 5 for ready, and any other state, such as locked, shows no dialog. Every click logs
 * key_input_sim, and returning false reports the click as not consumed.
 */
package com.jb.zerocontacts.setting;

import android.content.Context;
import android.preference.Preference;
import android.telephony.TelephonyManager;

import com.jb.godialer.R;
import com.jb.zerosms.background.pro.EventTracker;

class SimImportClickListener implements Preference.OnPreferenceClickListener {
  final ContactSetPreference settings;

  SimImportClickListener(ContactSetPreference settings) {
    this.settings = settings;
  }

  public boolean onPreferenceClick(Preference preference) {

    TelephonyManager telephonyManager = (TelephonyManager) settings.getBaseContext().getSystemService(
        Context.TELEPHONY_SERVICE);

    int simCardState = telephonyManager.getSimState();
    if (simCardState == TelephonyManager.SIM_STATE_UNKNOWN) {
      settings.showSimDialog(R.string.import_from_sim, R.string.fail_reason_sim_state_unknown, 0);
    } else if (simCardState == TelephonyManager.SIM_STATE_ABSENT) {
      settings.showSimDialog(R.string.import_from_sim, R.string.fail_reason_sim_state_absent, 1);
    } else if (simCardState == TelephonyManager.SIM_STATE_READY) {
      // Only the ready case guards the dialog; if showing it throws, the exception is logged and
      // the click still returns normally.
      try {
        settings.showSimDialog(R.string.import_from_sim, R.string.sim_tips, 5);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    EventTracker.logEvent("key_input_sim", null);
    return false;
  }
}

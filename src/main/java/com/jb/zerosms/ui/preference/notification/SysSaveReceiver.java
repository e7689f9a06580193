/*
 * Reacts to the system-tab save broadcast sent by the OK button. It saves the selection under the
 * owner's preference key, and for the message-ringtone key also stores the system tab and the
 * selected position. It then returns the result and finishes the activity.
 */
package com.jb.zerosms.ui.preference.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

class SysSaveReceiver extends BroadcastReceiver {
	final MusicPickerSysRingtoneView owner;

	SysSaveReceiver(MusicPickerSysRingtoneView mpsrv) {
		owner = mpsrv;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)
					&& action
							.equals(MusicPickerSysRingtoneView.INTENT_ACTION_SYS_SAVE)) {
				if (owner.prefKey != null) {
					owner.saveSelection();
					if (owner.prefKey
							.equals("pref_key_receive_msg_ringtone")) {
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(owner.activity);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt(
								NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_TAB,
								NewMusicPickerActivity.TAB_SYSTEM_RINGTONE);
						editor.commit();
						// Positions 0 and 1 are written too, since they encode the Default and
						// Silent header choices; initPage reads a stored 0 as Default, while -1
						// means nothing was picked.
						if (owner.selectedPosition >= 0) {
							editor.putInt(
									NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_POSITION,
									owner.selectedPosition);
							editor.commit();
						}
					}

				}
				owner.returnResult();
				if (owner.activity != null) {
					owner.activity.finish();
				}
			}
		}
	}
}

/*
 * Reacts to the local-tab save broadcast sent by the OK button. It persists the chosen ringtone
 * through the owner's saveSelection, and for the message-ringtone key also records the local tab
 * and, when positive, the selected position. It then sets the activity result and finishes the
 * activity.
 */
package com.jb.zerosms.ui.preference.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

class CustomSaveReceiver extends BroadcastReceiver {
	final MusicPickerLocalRingtoneView owner;

	CustomSaveReceiver(MusicPickerLocalRingtoneView page) {
		owner = page;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action)
					&& action
							.equals("com.jb.zerosms.ui.preference.notification.LOCAL.SAVE")) {
				if (owner.prefKey != null) {
					// 保存选择，并结束界面
					owner.saveSelection();
					if (owner.prefKey
							.equals("pref_key_receive_msg_ringtone")) {
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(owner.activity);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putInt(
								NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_TAB,
								NewMusicPickerActivity.TAB_LOCAL_RINGTONE);
						editor.commit();
						// A position of 0 or the initial -1 is not written, so the stored position
						// keeps its earlier value.
						if (owner.selectedPosition > 0) {
							editor.putInt(NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_POSITION,
									owner.selectedPosition);
							editor.commit();
						}
					}
				}
				// Runs even without a prefKey, so a caller that passed only an existing ringtone
				// URI still gets RESULT_OK with the picked URI.
				owner.returnResult();
				if (owner.activity != null) {
					owner.activity.finish();
				}
			}
		}
	}
}

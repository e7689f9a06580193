/*
 * Handles a tap on the Default header row: checks it, selects and previews the default ringtone
 * URI, and stores position 0, which initPage reads as Default for the message-ringtone key.
 */
package com.jb.zerosms.ui.preference.notification;

import android.view.View;

import com.jb.godialer.R;

class DefaultItemClickListener implements View.OnClickListener {
	final MusicPickerSysRingtoneView owner;

	DefaultItemClickListener(MusicPickerSysRingtoneView mpsrv) {
		owner = mpsrv;
	}

	@Override
	public void onClick(View v) {
		MusicPickerSysRingtoneView.selectItem(owner, owner.defaultItem);
		String defaultUri = owner.defaultRingtone;
		owner.setSelectedUri(defaultUri);
		owner.setSelectedTitle(owner.activity
				.getString(R.string.music_default));
		owner.previewRingtone(defaultUri);// 直接播放铃声
		owner.selectedPosition = 0;
		NewMusicPickerActivity.pickerMode = NewMusicPickerActivity.TAB_SYSTEM_RINGTONE;
	}
}

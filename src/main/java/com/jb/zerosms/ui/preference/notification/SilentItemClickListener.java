/*
 * Handles a tap on the Silent header row: checks it, selects the empty URI, which returnResult
 * turns into a null picked URI, stops any preview, and stores position 1.
 */
package com.jb.zerosms.ui.preference.notification;

import android.view.View;

import com.jb.godialer.R;

class SilentItemClickListener implements View.OnClickListener {
	final MusicPickerSysRingtoneView owner;

	SilentItemClickListener(MusicPickerSysRingtoneView mpsrv) {
		owner = mpsrv;
	}

	@Override
	public void onClick(View v) {
		MusicPickerSysRingtoneView.selectItem(owner, owner.silentItem);
		String defaultUri = "";
		owner.setSelectedUri(defaultUri);
		owner.setSelectedTitle(owner.activity
				.getString(R.string.music_silent));
		owner.previewRingtone(defaultUri);
		owner.selectedPosition = 1;
		NewMusicPickerActivity.pickerMode = NewMusicPickerActivity.TAB_SYSTEM_RINGTONE;
	}
}

/*
 * Handles taps on local-ringtone rows: marks the row, and if its id is in the owner's itemMap,
 * stores, previews and titles the external audio URI built from that id.
 */
package com.jb.zerosms.ui.preference.notification;

import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

class CustomItemClickListener implements AdapterView.OnItemClickListener {
	final MusicPickerLocalRingtoneView owner;

	CustomItemClickListener(MusicPickerLocalRingtoneView page) {
		owner = page;
	}

	@Override
	public void onItemClick(AdapterView av, View v, int position, long id) {
		MusicPickerLocalRingtoneView.selectItem(owner, v);
		if (owner.itemMap.containsKey(id)) {
			Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
			owner.setSelectedUri(uri.toString());
			owner.playMediaUri(uri);
			owner.setSelectedTitle((String) owner.tagMap.get(id));
		}
		owner.selectedPosition = position;
		// The OK button reads pickerMode to choose which save broadcast to send, so a tap here
		// routes saving to the local page.
		NewMusicPickerActivity.pickerMode = NewMusicPickerActivity.TAB_LOCAL_RINGTONE;
	}
}

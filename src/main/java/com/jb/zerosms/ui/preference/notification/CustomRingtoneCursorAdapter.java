/*
 * Binds each external-audio cursor row of the local page, recording the row's path and title in
 * the owner's id-keyed maps for later click lookups. It also sets the row's radio button: while
 * owner.scrollEnabled is set, a row matching the saved ringtone takes the selection and clears the
 * flag; after that only rows matching selectedUri are checked.
 */
package com.jb.zerosms.ui.preference.notification;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;

import com.jb.godialer.R;

class CustomRingtoneCursorAdapter extends SimpleCursorAdapter {
	final MusicPickerLocalRingtoneView owner;

	public CustomRingtoneCursorAdapter(MusicPickerLocalRingtoneView page, Context context,
			int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		owner = page;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// The parent fills the title text first; bindRow then sets the checked state, and its last
		// branch unchecks rows that the ListView reuses.
		super.bindView(view, context, cursor);
		bindRow(view, cursor);
	}

	private void bindRow(View view, Cursor cursor) {
		String tagName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
		long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
		Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "" + id);
		owner.itemMap.put(id, path);
		owner.tagMap.put(id, tagName);

		// A saved ringtone may be stored as a file path or as a content URI, so both forms are
		// compared; for id 42 the URI form is the external audio content URI ending in /42.
		if (owner.scrollEnabled
				&& owner.currentRingtone != null
				&& (owner.currentRingtone.equals(path) || owner.currentRingtone.equals(uri
						.toString()))) {
			owner.setSelectedUri(owner.currentRingtone);
			MusicPickerLocalRingtoneView.selectItem(owner, view);
			owner.setSelectedTitle(tagName);
			owner.scrollEnabled  = false;
		} else if (!owner.scrollEnabled && owner.selectedUri != null
				&& (owner.selectedUri.equals(path)|| owner.selectedUri.equals(uri.toString()))) {
			MusicPickerLocalRingtoneView.selectItem(owner, view);
		} else {
			RadioButton button = (RadioButton) view.findViewById(R.id.check);
			button.setChecked(false);
		}
	}
}

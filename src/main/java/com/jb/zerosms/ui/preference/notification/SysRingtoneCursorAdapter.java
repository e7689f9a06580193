/*
 * Binds each internal-audio row of the system page, filling the owner's id-to-title and id-to-path
 * maps read by onItemClick, and sets the row's radio button. While pendingSelection is set, a row
 * whose path or internal content URI equals the saved ringtone takes the selection and clears the
 * flag; afterwards rows are checked only when they match selectedUri, and the rest are unchecked.
 */
package com.jb.zerosms.ui.preference.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SimpleCursorAdapter;

import com.jb.godialer.R;

class SysRingtoneCursorAdapter extends SimpleCursorAdapter {
	final MusicPickerSysRingtoneView owner;
	SharedPreferences prefs;
	/**
	 * Read once at construction; loadRingtones builds a new adapter on each load, so this holds
	 * the position stored at that moment.
	 */
	int savedPosition;

	public SysRingtoneCursorAdapter(MusicPickerSysRingtoneView sysRingTonePicker,
			Context context, int layout, Cursor c, String[] from, int[] to) {
		super(context, layout, c, from, to);
		owner = sysRingTonePicker;
		prefs = PreferenceManager
				.getDefaultSharedPreferences(owner.activity);
		savedPosition = prefs.getInt(
				NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_POSITION, 0);

	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);

		bindRow(view, cursor);
	}

	private void bindRow(View view, Cursor cursor) {
		String tagName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
		String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));

		long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));

		Uri uri = Uri
				.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "" + id);

		owner.titlesById.put(id, tagName);
		owner.pathsById.put(id, path);

		// A saved match counts only when a position above 0 was stored or the key is the
		// private-box ringtone; for the message key a stored 0 means Default was chosen, so
		// initPage checks the Default header and the matching row stays unchecked.
		if (owner.pendingSelection
				&& owner.currentRingtone != null
				&& (path.toString().equals(
						owner.currentRingtone) || owner.currentRingtone
						.equals(uri.toString()))
						&& (savedPosition > 0 || "pref_key_private_box_ringtone"
								.equals(owner.prefKey))) {
			owner.setSelectedUri(owner.currentRingtone);
			owner.setSelectedTitle(tagName);
			MusicPickerSysRingtoneView.selectItem(owner, view);

			owner.pendingSelection = false;

		} else if (!owner.pendingSelection && owner.selectedUri != null
				&& (owner.selectedUri.equals(path)
				|| owner.selectedUri.equals(uri.toString()))) {
			MusicPickerSysRingtoneView.selectItem(owner, view);
		} else {
			RadioButton button = (RadioButton) view.findViewById(R.id.check);
			button.setChecked(false);
		}
	}

}

/*
 * Shows internal-storage notification and ringtone sounds in a list headed by Default and Silent
 * rows. The base constructor reads the intent state, then initPage inflates the layout, wires the
 * header listeners and this item listener, and registers the save receiver. It then pre-checks a
 * header row from the saved ringtone and queries the media store. SysRingtoneCursorAdapter and the
 * header listeners report back through selectItem, the two id maps and pendingSelection; destroy
 * must run to close the cursor and unregister the receiver.
 */
package com.jb.zerosms.ui.preference.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jb.godialer.R;
import com.jb.zerosms.ui.customcontrols.CustomizedTextView;

import java.util.HashMap;

public class MusicPickerSysRingtoneView extends NewMusicPickerBaseView implements
		AdapterView.OnItemClickListener {
	public static final String INTENT_ACTION_SYS_SAVE = "com.jb.zerosms.ui.preference.notification.SYS.SAVE";

	private ListView listView;
	LinearLayout defaultItem = null;
	LinearLayout silentItem = null;
	private View selectedView = null;
	private LinearLayout headerView = null;
	private Cursor cursor = null;
	/**
	 * Stays true until the adapter matches a list row to the saved ringtone; while true the
	 * adapter may take that row as the selection, and afterwards it only re-checks rows matching
	 * selectedUri.
	 */
	boolean pendingSelection = true;

	/**
	 * Filled by SysRingtoneCursorAdapter as rows bind, keyed by media id; onItemClick treats a tap
	 * as a ringtone only when its id is in pathsById.
	 */
	HashMap titlesById = new HashMap();
	HashMap pathsById = new HashMap();

	/**
	 * Field initializers run after super() returns, so this receiver exists before initPage
	 * registers it.
	 */
	private BroadcastReceiver saveReceiver = new SysSaveReceiver(this);

	// 供同包的监听器和适配器标记所选择项
	static void selectItem(MusicPickerSysRingtoneView view, View item) {
		view.markSelected(item);
	}

	/**
	 * The base constructor has already read the intent, so prefKey, defaultRingtone and
	 * currentRingtone are set before initPage here.
	 */
	public MusicPickerSysRingtoneView(Context context) {
		super(context);
		super.activity = (Activity) context;
		initPage();
	}

	public MusicPickerSysRingtoneView(Context context, AttributeSet set) {
		super(context, set);
		super.activity = (Activity) context;
		initPage();
	}

	public MusicPickerSysRingtoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.activity = (Activity) context;
		initPage();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// When inflated from XML, the view takes its activity from its own context before building
		// the page.
		super.activity = (Activity) getContext();
		initPage();

	}

	private void initPage() {
		// The page layout is attached to this view, while the header is inflated detached so the
		// ListView can host it through addHeaderView.
		LayoutInflater.from(super.activity).inflate(R.layout.music_picker_sys_ringtone_view, this,
				true);
		headerView = (LinearLayout) LayoutInflater.from(super.activity).inflate(
				R.layout.music_picker_sys_ringtone_headview, null, false);

		defaultItem = (LinearLayout) headerView.findViewById(R.id.default_ringtong_item);
		((CustomizedTextView) defaultItem.findViewById(R.id.mid))
				.setText(R.string.music_default);
		silentItem = (LinearLayout) headerView.findViewById(R.id.slient_item);
		((CustomizedTextView) silentItem.findViewById(R.id.mid))
				.setText(R.string.music_silent);
		listView = (ListView) findViewById(R.id.sys_ringtone_listview);
		listView.addHeaderView(headerView);
		listView.setOnItemClickListener(this);
		setHeaderClickListeners();
		// Unregistered in destroy; the OK button's system save broadcast reaches this page only
		// while it is registered.
		super.activity.registerReceiver(saveReceiver, new IntentFilter(
				INTENT_ACTION_SYS_SAVE));
		if (pendingSelection) {
			if (currentRingtone != null) {
				boolean noSound = false;
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(super.activity);
				// For the message-ringtone key the stored list position decides: 0 means Default
				// was last chosen, as DefaultItemClickListener stores 0. Other keys compare the
				// saved ringtone with the default ringtone string.
				int lastSelectedSystemPosition = prefs.getInt(
						NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_POSITION, 0);
				if ("pref_key_receive_msg_ringtone".equals(prefKey)) {
					noSound = lastSelectedSystemPosition == 0;
				} else {
					noSound = currentRingtone.equals(defaultRingtone);
				}

				if (noSound) {
					markSelected(defaultItem);
					setSelectedTitle(super.activity.getString(R.string.music_default));
					RadioButton silentBtn = (RadioButton) silentItem
							.findViewById(R.id.check);
					silentBtn.setChecked(false);
					NewMusicPickerActivity.pickerMode = NewMusicPickerActivity.TAB_SYSTEM_RINGTONE;
				} else {
					// An empty saved ringtone means Silent, matching the empty URI that
					// SilentItemClickListener selects.
					if (currentRingtone.equals("")) {
						markSelected(silentItem);
						setSelectedTitle(super.activity.getString(R.string.music_silent));
						RadioButton dBtn = (RadioButton) defaultItem
								.findViewById(R.id.check);
						dBtn.setChecked(false);
						NewMusicPickerActivity.pickerMode = NewMusicPickerActivity.TAB_SYSTEM_RINGTONE;

					} else {
						// A saved value equal to the app's default-sound string resource also
						// checks the Default row.
						if (currentRingtone.equals(super.activity.getString(R.string.pref_key_notif_repeat_custom_sound_default))) {
							markSelected(defaultItem);
							RadioButton sBtn = (RadioButton) silentItem
									.findViewById(R.id.check);
							sBtn.setChecked(false);
							NewMusicPickerActivity.pickerMode = NewMusicPickerActivity.TAB_SYSTEM_RINGTONE;
							setSelectedTitle(super.activity.getString(R.string.music_default));
						}

					}
				}
			}
		}
		reload();

	}

	/**
	 * Only adapter-bound rows have ids in pathsById; for id 17 the selection becomes the internal
	 * audio content URI ending in /17, previewed and titled from titlesById. The position is kept
	 * for SysSaveReceiver to persist.
	 */
	public void onItemClick(AdapterView av, View v, int position, long id) {
		markSelected(v);
		if (pathsById.containsKey(id)) {
			Uri uri = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, ""
					+ id);
			setSelectedUri(uri.toString());
			playMediaUri(uri);
			setSelectedTitle((String) titlesById.get(id));
		}
		super.selectedPosition = position;
		NewMusicPickerActivity.pickerMode = NewMusicPickerActivity.TAB_SYSTEM_RINGTONE;
	}

	private void setHeaderClickListeners() {
		if (defaultItem != null) {
			defaultItem.setOnClickListener(new DefaultItemClickListener(this));
		}
		if (silentItem != null) {
			silentItem.setOnClickListener(new SilentItemClickListener(this));
		}
	}

	private void reload() {
		loadRingtones();
	}

	private void loadRingtones() {
		int[] to = new int[] { R.id.mid };
		String[] from = new String[] { MediaStore.Audio.Media.TITLE };
		// Keeps sounds flagged as notification or ringtone, from internal storage only, sorted by
		// title.
		String selection = MediaStore.Audio.Media.IS_NOTIFICATION + " = 1"
				+ " or "
				+ MediaStore.Audio.Media.IS_RINGTONE
				+ " = 1";
		cursor = super.activity.getContentResolver().query(
				MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, selection, null,
				MediaStore.Audio.Media.TITLE + " ASC");
		// The adapter takes the cursor, and the cursor field keeps a reference so destroy can
		// close it.
		SysRingtoneCursorAdapter mCursorAdapter = new SysRingtoneCursorAdapter(
				this, super.activity,
				R.layout.music_picker_activity_list_item, cursor, from, to);

		listView.setAdapter(mCursorAdapter);
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(super.activity);
		int lastSelectedSystemPosition = pref.getInt(
				NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_POSITION, 0);
		int lastSelectedTabPosition = pref.getInt(NewMusicPickerActivity.PREF_KEY_MUSICPICKER_SELECT_TAB,
				NewMusicPickerActivity.TAB_SYSTEM_RINGTONE);
		// Restores the scroll position only when the system tab was last saved, the key is not the
		// private-box ringtone, the caller is not from privacy, and the position is above 3.
		// Positions saved from onItemClick count the header view, as setSelection does, so a saved
		// 10 returns to the same row.
		if (lastSelectedTabPosition == NewMusicPickerActivity.TAB_SYSTEM_RINGTONE
				&& !"pref_key_private_box_ringtone".equals(prefKey)
				&& lastSelectedSystemPosition > 3
				&& !super.fromPrivacy) {
			listView.setSelection(lastSelectedSystemPosition);
		}
	}

	// 标记所选择项
	private void markSelected(View v) {
		// Unchecks the previously marked view before checking the new one; passing null only
		// clears the previous check.
		RadioButton button;
		if (selectedView != null) {
			button = (RadioButton) selectedView.findViewById(R.id.check);
			button.setChecked(false);
		}
		if (v != null) {
			button = (RadioButton) v.findViewById(R.id.check);
			button.setChecked(true);

		}
		selectedView = v;
	}

	public void pause() {
		super.pause();

	}

	public void destroy() {
		super.destroy();
		// Releases what initPage and loadRingtones took: the cursor and the receiver
		// registration.
		if (cursor != null) {
			cursor.close();
		}
		if (super.activity != null) {
			super.activity.unregisterReceiver(saveReceiver);
		}

	}

}

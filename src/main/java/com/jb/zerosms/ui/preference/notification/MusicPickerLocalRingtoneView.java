/*
 * Lists audio from the device's external media store, sorted by title, with a radio button marking
 * the one selected row. initPage runs from each constructor, and onFinishInflate repeats it only
 * if the list is still unset. initPage inflates the layout into this view, binds a
 * CustomRingtoneCursorAdapter over the query cursor and registers saveReceiver on the hosting
 * Activity. destroy() closes that cursor and unregisters the receiver. Each constructor casts the
 * context, so it has to be an Activity.
 */
package com.jb.zerosms.ui.preference.notification;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.jb.godialer.R;

import java.util.HashMap;

public class MusicPickerLocalRingtoneView extends NewMusicPickerBaseView {

	public static final String INTENT_ACTION_LOCAL_SAVE = "com.jb.zerosms.ui.preference.notification.LOCAL.SAVE";

	private ListView listView = null;
	private View selectedView = null;
	private Cursor cursor = null;

	boolean scrollEnabled = true;
	HashMap itemMap = new HashMap();
	HashMap tagMap = new HashMap();

	public MusicPickerLocalRingtoneView(Context context) {
		super(context);
		activity = (Activity) context;
		initPage();
	}

	public MusicPickerLocalRingtoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		initPage();
	}

	public MusicPickerLocalRingtoneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (Activity) context;
		initPage();
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		// The constructors have set the view up already; only one not yet set up is set up here.
		if (listView == null) {
			activity = (Activity) getContext();
			initPage();
		}
	}

	private void initPage() {
		LayoutInflater.from(activity).inflate(R.layout.music_picker_sys_ringtone_view, this, true);
		initList();
		// Each initPage adds one registration of saveReceiver, and destroy() removes one.
		activity.registerReceiver(saveReceiver, new IntentFilter(INTENT_ACTION_LOCAL_SAVE));
	}

	/**
	 * Field initializers run right after the superclass constructor and before the constructor
	 * body calls initPage, so saveReceiver already exists when it is registered.
	 */
	private BroadcastReceiver saveReceiver = new CustomSaveReceiver (this);

	private void initList() {

		listView = (ListView) findViewById(R.id.sys_ringtone_listview);
		populateRingtones();
		setListeners();

	}

	private void setListeners() {
		listView.setOnItemClickListener(new CustomItemClickListener (this));
	}

	/**
	 * Lets the same-package click listener and adapter mark the selected row.
	 */
	static void selectItem(MusicPickerLocalRingtoneView view, View item) {
		view.setSelectedView(item);
	}

	private void setSelectedView(View view) {

		// The previous row's radio is cleared before the new one is checked, so this method leaves
		// at most one shown row checked. Passing null only clears.
		if (selectedView != null) {
			RadioButton select = (RadioButton) selectedView.findViewById(R.id.check);
			select.setChecked(false);
		}
		if (view != null) {
			RadioButton select = (RadioButton) view.findViewById(R.id.check);
			select.setChecked(true);
		}
		selectedView = view;
	}

	/**
	 * 读取存放在系统媒体库中的铃声文件
	 */
	private void populateRingtones() {
		int[] toIds = new int[] { R.id.mid };
		String[] fromColumns = new String[] { MediaStore.Audio.Media.TITLE };
		String orderBy = MediaStore.Audio.Media.TITLE + " ASC";
		// A null projection fetches every column. The cursor stays open for the adapter and is
		// closed in destroy().
		cursor = activity.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null,
				orderBy);

		// fromColumns and toIds pair by position, so the TITLE column fills R.id.mid in each row.
		CustomRingtoneCursorAdapter adapter = new CustomRingtoneCursorAdapter (this,activity,
				R.layout.music_picker_activity_list_item, cursor, fromColumns, toIds);
		listView.setAdapter(adapter);

		// With nothing saved, the position is 0 and the tab is the system one, so no scroll
		// position is restored.
		int position = PreferenceManager.getDefaultSharedPreferences(activity).getInt(
				"pref_key_musicpicker_select_POSITION", 0);
		int tab = PreferenceManager.getDefaultSharedPreferences(activity).getInt(
				"pref_key_musicpicker_select_tab", NewMusicPickerActivity.TAB_SYSTEM_RINGTONE);
		// The saved scroll position is restored only when the local tab was last used, and not for
		// the private-box ringtone or the privacy flow.
		if (tab == NewMusicPickerActivity.TAB_LOCAL_RINGTONE && !"pref_key_private_box_ringtone".equals(defaultRingtone) && !fromPrivacy) {
			listView.setSelection(position);
		}
	}

	public void pause() {
		super.pause();
	}

	public void destroy() {
		super.destroy();
		// ContentResolver.query can return null, hence the check before closing.
		if (cursor != null) {
			cursor.close();
		}
		if(activity != null){
			activity.unregisterReceiver(saveReceiver);
		}
	}
}

/*
 * Base for both picker pages: holds the state a page shares with its listeners, adapters and save
 * receivers, plus the audio preview. At construction it reads the caller's intent and preferences
 * to find the preference key, default ringtone and current ringtone, and seeds the selection with
 * the current one. On save, saveSelection writes the selection to preferences and returnResult
 * puts the URI into the activity result. Previews go through playMediaUri, which falls back to a
 * Ringtone, and stopPlayback releases whichever is active.
 */
package com.jb.zerosms.ui.preference.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jb.godialer.R;
import com.jb.zerosms.util.Loger;

public class NewMusicPickerBaseView extends FrameLayout {
	String prefKey = null; // 保存的键值
	String selectedUri = null; // 选中的ringtone的uri
	String selectedTitle = null; // 选中ringtone的标题
	Activity activity = null; // 载体activity
	private MediaPlayer mediaPlayer = null;
	private Ringtone ringtone = null; // 音频
	String defaultRingtone = null; // 默认系统铃声
	String currentRingtone = null;// 之前选中的铃声

	public static final String KEY_INTENT_NAME = "key_name";
	public static final String KEY_PREF_RINGTONE_SAVE_NAME = "key_pref_ringtone_save_name";
	public static final String KEY_CONTACT_RINGTONE_SAVE_NAME = "key_contact_ringtone_save_name";
	public static final String PRIVATE_KEY_PREF_RINGTONE_SAVE_NAME = "private_key_pref_ringtone_save_name";

	/**
	 * -1 means nothing picked yet; system header taps set 0 (Default) or 1 (Silent), and list taps
	 * set the ListView position.
	 */
	protected int selectedPosition = -1;
	boolean fromPrivacy = false;

	public NewMusicPickerBaseView(Context context) {
		super(context);
		activity = (Activity) context;
		readIntentState();
	}

	public NewMusicPickerBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (Activity) context;
		readIntentState();
	}

	public NewMusicPickerBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (Activity) context;
		readIntentState();
	}

	private void readIntentState() {
		prefKey = activity.getIntent().getStringExtra(KEY_INTENT_NAME);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		defaultRingtone = activity.getIntent().getStringExtra("default_ringstone");
		fromPrivacy = activity.getIntent().getBooleanExtra("from_privacy", false);
		// The private-box key always uses the app's default-sound string, whatever the intent
		// passed.
		if (defaultRingtone == null
				|| "pref_key_private_box_ringtone".equals(prefKey)) {
			defaultRingtone = activity.getString(R.string.pref_key_notif_repeat_custom_sound_default);
		}
		// Without a preference key the page acts as a plain ringtone picker: the existing URI
		// comes from the standard RingtoneManager extra and may stay null.
		if (prefKey == null) {
			Uri ringtone = (Uri) activity.getIntent().getParcelableExtra(
					RingtoneManager.EXTRA_RINGTONE_EXISTING_URI);
			if (ringtone != null) {
				currentRingtone = ringtone.toString();
			}
		} else {
			// With a key, the saved preference wins, falling back to the default ringtone when
			// unset.
			currentRingtone = prefs.getString(prefKey, defaultRingtone);
		}
		setSelectedUri(currentRingtone);
		mediaPlayer = new MediaPlayer();
		Loger.i("MusicPicker", prefKey);

	}

	void pause() {
		stopPlayback();
	}

	void destroy() {
		stopPlayback();
	}

	void returnResult() {
		Intent ringtoneIntent = new Intent();
		// A null or empty selection, as Silent produces, returns a null picked URI.
		ringtoneIntent.putExtra(
				RingtoneManager.EXTRA_RINGTONE_PICKED_URI,
				selectedUri != null && !selectedUri.equals("") ? Uri
						.parse(selectedUri) : null);
		Loger.i("MusicPicker", selectedUri);
		activity.setResult(Activity.RESULT_OK, ringtoneIntent);
	}

	void setSelectedUri(String uri) {
		selectedUri = uri;
	}

	void setSelectedTitle(String title) {
		selectedTitle = title;
	}

	// 保存所选铃声至sharedpreference
	boolean saveSelection() {
		// Requires a non-null prefKey; both save receivers check that before calling. The URI goes
		// under prefKey itself and the title under a companion key chosen by prefKey, while other
		// keys store no title. Returns the commit result.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(prefKey, selectedUri);
		if (prefKey.equals("pref_key_receive_msg_ringtone")) {
			editor.putString(KEY_PREF_RINGTONE_SAVE_NAME, selectedTitle);
		} else if (prefKey.equals("pref_key_private_box_ringtone")) {
			editor.putString(PRIVATE_KEY_PREF_RINGTONE_SAVE_NAME, selectedTitle);
		} else if (prefKey.equals("pref_key_receive_call_ringtone")) {
			editor.putString(KEY_CONTACT_RINGTONE_SAVE_NAME, selectedTitle);
		}

		return editor.commit();
	}

	void previewRingtone(String uri) {

		if (uri != null) {
			Uri ringtoneUri = Uri.parse(uri);
			playMediaUri(ringtoneUri);

		}
	}

	/**
	 * Stops any current preview first, so at most one of the player and the ringtone is active. An
	 * empty URI stops playback and plays nothing, which is how Silent previews.
	 */
	void playMediaUri(Uri ringtoneUri) {
		if (ringtoneUri != null) {
			try {
				stopPlayback();
				// uri非空检查
				if (ringtoneUri.toString().length() > 0) {
					// 先用MediaPlayer播放，捕捉到异常后再尝试用铃声播放器播放
					mediaPlayer = MediaPlayer.create(activity.getApplicationContext(),
							ringtoneUri);
					// MediaPlayer.create returns null when it cannot open the URI, so start then
					// throws and the catch falls back to playRingtone.
					mediaPlayer.start();
				}
			} catch (Exception e) {
				Loger.i("MusicPicker", "", e);
				playRingtone(ringtoneUri);
			}
		}
	}

	// 用铃声播放器播放，作为备用
	private void playRingtone(Uri ringtoneUri) {
		if (ringtoneUri != null) {
			try {
				stopPlayback();
				// getRingtone can return null; the resulting exception is only logged and nothing
				// plays.
				ringtone = RingtoneManager.getRingtone(activity.getApplicationContext(),
						ringtoneUri);
				ringtone.play();
			} catch (Exception e) {
				Loger.i("MusicPicker", "", e);
			}
		}
	}

	/**
	 * Nulls each field after stopping it, so repeated calls do nothing further.
	 */
	private void stopPlayback() {

		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (ringtone != null) {
			ringtone.stop();
			ringtone = null;
		}
	}

}

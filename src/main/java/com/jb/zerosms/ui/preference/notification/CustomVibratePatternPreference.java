/*
 * Offers a choice of vibration patterns in a CustomDialog list with cancel and OK buttons. When
 * the dialog closes positively, it copies the chosen pattern string from this preference's own key
 * to a matching pattern key. Both constructors read the current value from default
 * SharedPreferences under getKey(), fall back to a string resource, and show the matching entry as
 * the summary. showDialog rebuilds the list each time; row clicks go to a PatternItemClickListener
 * and OK goes to a PatternOkListener. getVibratePatternPreference and parsePattern turn a
 * comma-separated pattern string into the long[] form that Vibrator takes.
 */
package com.jb.zerosms.ui.preference.notification;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jb.godialer.R;
import com.jb.zerosms.modules.lang.core.LanguageManager;
import com.jb.zerosms.ui.dialog.CustomDialog;
import com.jb.zerosms.ui.preference.CancelClickListener;
import com.jb.zerosms.ui.preference.DialogKeyListener;

public class CustomVibratePatternPreference extends ListPreference {

	Context context = null;
	private SharedPreferences prefs = null;
	private String key = null;
	protected CharSequence[] entries, entryValues;
	protected String value;
	public int mClickedDialogEntryIndex = 0;
	private CharSequence dialogTitle;
	private CharSequence dialogMessage;
	protected CustomDialog dialog;

	public CustomVibratePatternPreference(Context context) {
		super(context);
		entries = getEntries();
		entryValues = getEntryValues();
		// The initial selection is read from this preference's own key. The string resource
		// default is the fallback.
		value = PreferenceManager.getDefaultSharedPreferences(context).getString(
				getKey(),
				context.getResources().getString(R.string.pref_vibrate_pattern_default));
		mClickedDialogEntryIndex = getCurrentIndex();
		this.context = context;
		dialogMessage = getDialogMessage();
		dialogTitle = getDialogTitle();
		initPrefs(context);
		// findIndexOfValue gives -1 when the stored value is not among entryValues, and the
		// summary is then left as declared.
		if (mClickedDialogEntryIndex != -1) {
			setSummary(entries[mClickedDialogEntryIndex]);
		}
	}

	public CustomVibratePatternPreference(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (LanguageManager.getInstance(getContext()) != null) {
			LanguageManager.getInstance(getContext()).applyAttrs(this, attrs);
		}

		entries = getEntries();
		entryValues = getEntryValues();
		value = PreferenceManager.getDefaultSharedPreferences(context).getString(
				getKey(),
				context.getResources().getString(R.string.pref_vibrate_pattern_default));
		mClickedDialogEntryIndex = getCurrentIndex();
		this.context = context;
		dialogMessage = getDialogMessage();
		dialogTitle = getDialogTitle();
		initPrefs(context);
		if (mClickedDialogEntryIndex != -1) {
			setSummary(entries[mClickedDialogEntryIndex]);
		}
	}

	private void initPrefs(Context context) {
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		// The key is cached here for onDialogClosed and getStoredPattern, so both use the key the
		// preference had at construction.
		key = getKey();
	}

	protected void onDialogClosed(boolean positiveResult) {
		// ListPreference's own row index is never set by this dialog, so it is passed no choice;
		// the tapped row is stored below.
		super.onDialogClosed(false);
		// When the preference is persistent, setValue saves the choice under key, and
		// getStoredPattern reads it back below.
		if (positiveResult && mClickedDialogEntryIndex >= 0 && entryValues != null) {
			String val = entryValues[mClickedDialogEntryIndex].toString();
			if (callChangeListener(val)) {
				setValue(val);
			}
		}
		if (positiveResult) {// 确认按钮被点击
			// Each key ending in _show maps to the same name without that suffix, and the string
			// is copied unchanged; a key matching none of the three writes nothing. If the change
			// listener refused the value, the previously stored pattern, or the resource default,
			// is copied instead.
			String pattern = getStoredPattern();
			if (key.equals("pref_key_receive_vibrate_pattern_show")) {
				savePattern("pref_key_receive_vibrate_pattern", pattern);
			} else if (key.equals("pref_key_send_vibrate_pattern_show")) {
				savePattern("pref_key_send_vibrate_pattern", pattern);
			} else if (key.equals("pref_key_private_box_vibrate_pattern_show")) {
				savePattern("pref_key_private_box_vibrate_pattern", pattern);
			}

			if (mClickedDialogEntryIndex != -1) {
				setSummary(entries[mClickedDialogEntryIndex]);
			}
		}

		// Runs on every close, OK or cancel, and stops any vibration started through the vibrator
		// field.
		if (vibrator != null) {
			vibrator.cancel();
		}
	}

	private String getStoredPattern() {
		return prefs.getString(key, context.getString(R.string.pref_vibrate_pattern_default));
	}

	private boolean savePattern(String key, String pattern) {
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(key, pattern);
		// commit() writes synchronously and returns whether the write succeeded.
		return prefsEditor.commit();
	}

	/**
	 * For example, the patternText "0,200,100,200" gives {0, 200, 100, 200}. A null context or
	 * patternText returns null. On a parse error the default resource pattern is used instead,
	 * and an error in that default propagates.
	 */
	public static long[] getVibratePatternPreference(Context context, String patternText) {
		if (context != null && patternText != null) {
			long[] pattern = null;
			// split keeps the pieces as they are, so " 200" with a leading space fails
			// Long.parseLong and switches to the default pattern.
			String[] array = patternText.split(",");
			try {
				// 直接解析
				pattern = parsePattern(array);
			} catch (Exception e) {
				/** 出错时使用默认值 */
				array = context.getString(R.string.pref_vibrate_pattern_default).split(",");

				pattern = parsePattern(array);
			}
			return pattern;
		}
		return null;
	}

	private static long[] parsePattern(String[] array) {
		long[] pattern = null;
		// An empty array returns null rather than throwing. For example, "," splits into no pieces
		// because split drops trailing empty strings, so getVibratePatternPreference returns null
		// for it without falling back to the default.
		if (array != null && array.length > 0) {
			pattern = new long[array.length];
			for (int i = 0; i < array.length; i += 1) {
				pattern[i] = Long.parseLong(array[i]);
			}
		}
		return pattern;
	}

	/**
	 * 获取已经存储的选择项
	 */
	private int getCurrentIndex() {
		return findIndexOfValue(value);
	}

	protected void showDialog(Bundle state) {
		/** 获取已保存的选中项 */
		onPrepareDialogBuilder(null);
		// The dialog is built the same way as in OverideListPreference.showDialog, with an added
		// OK button whose PatternOkListener gets this preference.
		mClickedDialogEntryIndex = getCurrentIndex();
		dialog = new CustomDialog(context);

		dialog.setTitle(dialogTitle);

		View contentView = onCreateDialogView();
		if (contentView != null) {

			onBindDialogView(contentView);

			dialog.setCustomView(contentView);
		} else {
			dialog.setContent(dialogMessage);
		}

		if (state != null) {
			dialog.onRestoreInstanceState(state);
		}

		dialog.setOnDismissListener(this);

		dialog.setNegativeButton(context.getResources().getString(R.string.cancel), new CancelClickListener (this));
		dialog.setPositiveButton(context.getResources().getString(R.string.ok), new PatternOkListener (this));
		dialog.show();
		dialog.setOnKeyListener(new DialogKeyListener (this));
	}

	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		entries = getEntries();
		entryValues = getEntryValues();
		value = getValue();
		mClickedDialogEntryIndex = getCurrentIndex();
		dialogMessage = getDialogMessage();
		dialogTitle = getDialogTitle();
	}

	protected View onCreateDialogView() {
		ListView list = (ListView) ((LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_list_view, null);
		list.setAdapter(createAdapter());
		list.setItemsCanFocus(false);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// -1 means the value matched no entry value. Row 0 is then checked and scrolled to, but
		// mClickedDialogEntryIndex stays -1, so onDialogClosed stores nothing unless something
		// changes it.
		if (mClickedDialogEntryIndex == -1) {

			list.setItemChecked(0, true);
			list.setSelection(0);
		} else {
			list.setSelection(mClickedDialogEntryIndex);
			list.setItemChecked(mClickedDialogEntryIndex, true);
		}
		list.setOnItemClickListener(createItemClickListener());
		return list;
	}

	protected ListAdapter createAdapter() {
		return new ArrayAdapter<CharSequence>(context, R.layout.item, entries);
	}

	protected AdapterView.OnItemClickListener createItemClickListener() {
		return new PatternItemClickListener (this);
	}

	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		// When restoring, the string persisted under key is read, with the value from the
		// constructor as fallback. A default that is not a String fails the cast.
		setValue(restoreValue ? getPersistedString(value) : (String) defaultValue);
	}

	@Override
	protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {

		super.onAttachedToHierarchy(preferenceManager);
	}

	@Override
	protected void onAttachedToActivity() {

		super.onAttachedToActivity();
	}

	Vibrator vibrator;

}

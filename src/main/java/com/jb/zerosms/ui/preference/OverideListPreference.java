/*
 * Replaces ListPreference's built-in dialog with a CustomDialog that holds a single-choice list of
 * the entries and one cancel button. showDialog re-reads the entries, values, current value and
 * dialog texts, checks the current value's row, and registers this preference for dismissal. Row
 * clicks go to a PreferenceItemClickListener built around this preference. When the dialog closes
 * with a positive result, onDialogClosed stores the value at mClickedDialogEntryIndex once the
 * change listener accepts it.
 */
package com.jb.zerosms.ui.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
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

public class OverideListPreference extends ListPreference {

	protected CharSequence[] entries, entryValues;
	protected String value;
	public int mClickedDialogEntryIndex = 0;
	private CharSequence dialogTitle;
	private CharSequence dialogMessage;
	protected CustomDialog dialog;
	private Context context;

	public OverideListPreference(Context context) {
		super(context, null);
		entries = getEntries();
		entryValues = getEntryValues();
		value = getValue();
		mClickedDialogEntryIndex = getCurrentIndex();
		this.context = context;
		dialogMessage = getDialogMessage();
		dialogTitle = getDialogTitle();
	}

	public OverideListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This runs before the entries and dialog texts are read below, so those reads see
		// whatever applyAttrs set.
		if (LanguageManager.getInstance(getContext()) != null) {
			LanguageManager.getInstance(getContext()).applyAttrs(this, attrs);
		}
		entries = getEntries();
		entryValues = getEntryValues();
		value = getValue();
		mClickedDialogEntryIndex = getCurrentIndex();
		this.context = context;
		dialogMessage = getDialogMessage();
		dialogTitle = getDialogTitle();
	}

	private int getCurrentIndex() {
		return findIndexOfValue(value);
	}

	protected void showDialog(Bundle state) {
		/** 获取已保存的选中项 */
		onPrepareDialogBuilder(null);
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
			// Restores saved dialog state after the content is set, so the restored view state can
			// reach the list.
			dialog.onRestoreInstanceState(state);
		}

		// With this preference as the dismiss listener, every close goes through
		// DialogPreference's onDismiss, which calls onDialogClosed below.
		dialog.setOnDismissListener(this);
		dialog.setNegativeButton(context.getResources().getString(R.string.cancel), new CancelClickListener (this) );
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
		ListView list = (ListView) ((LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_list_view, null);
		list.setAdapter(createAdapter());
		list.setItemsCanFocus(false);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// findIndexOfValue returns -1 when the value is null or matches no entry value. Row 0 is
		// then checked as the default, but mClickedDialogEntryIndex stays -1 until something sets
		// it.
		if (mClickedDialogEntryIndex == -1) {

			/** 设为默认选项 */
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
		return new PreferenceItemClickListener (this);
	}

	protected void onDialogClosed(boolean positiveResult) {
		// ListPreference's own row index is never set by this dialog, so it is passed no choice;
		// the tapped row is stored below.
		super.onDialogClosed(false);
		// Example: with entryValues {"a","b","c"} and index 2, "c" goes to the change listener and
		// is stored only if the listener returns true. An index of -1 or 3 stores nothing.
		if (positiveResult && mClickedDialogEntryIndex >= 0
				&& entryValues != null && mClickedDialogEntryIndex < entryValues.length) {
			String val = entryValues[mClickedDialogEntryIndex].toString();
			if (callChangeListener(val)) {
				setValue(val);
			}
		}

	}

	protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
		super.onSetInitialValue(restoreValue, defaultValue);
		// When restoring, the persisted string is read with the value cached in the constructor as
		// fallback. Otherwise the default must be a String, because the cast fails on any other
		// type.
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
}

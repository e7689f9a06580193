package com.jb.zerosms.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * CustomDialog whose body is a list: the list layout (a ListView, or a layout holding one) sits
 * in the custom panel.
 */
public class ListDialog extends CustomDialog {

	private ListView listView;

	public ListDialog(Context context, int listLayout) {
		super(context);
		View body = LayoutInflater.from(context).inflate(listLayout, null, false);
		listView = findList(body);
		setCustomView(body);
	}

	public ListDialog(Context context, int listLayout, ListAdapter adapter) {
		this(context, listLayout);
		listView.setAdapter(adapter);
	}

	/**
	 * A list of the strings, each shown in the item layout (a TextView).
	 */
	public ListDialog(Context context, int listLayout, int itemLayout, String[] items) {
		this(context, listLayout, new ArrayAdapter<String>(context, itemLayout, items));
	}

	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = 0; i < group.getChildCount(); i++) {
				ListView found = findList(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Shows the adapter's rows; a tapped row goes to the listener as its position, then the dialog
	 * closes.
	 */
	public void setAdapter(ListAdapter adapter, final DialogInterface.OnClickListener listener) {
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onClick(ListDialog.this, position);
				}
				dismiss();
			}
		});
	}

	public void setItems(ListAdapter adapter, DialogInterface.OnClickListener listener) {
		setAdapter(adapter, listener);
	}

	/**
	 * The listener gets the row taps and closes the dialog itself.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * Marks the row in a single-choice list.
	 */
	public void setItemChecked(int position, boolean checked) {
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setItemChecked(position, checked);
	}

	/**
	 * The number the dialog is about: its title.
	 */
	public CharSequence getNumber() {
		return getTitleText();
	}
}

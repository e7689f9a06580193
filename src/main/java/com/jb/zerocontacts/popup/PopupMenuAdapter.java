/*
 * Lists popup menu entries, recycling row views through an ItemViewHolder kept in each view's tag.
 */
package com.jb.zerocontacts.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jb.godialer.R;

import java.util.List;

class PopupMenuAdapter extends BaseAdapter {
	final PopupMenuDialog dialog;
	final LayoutInflater inflater;
	final List items;

	PopupMenuAdapter(PopupMenuDialog dialog, LayoutInflater inflater,
			List items) {
		this.dialog = dialog;
		this.inflater = inflater;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder viewHolder = null;
		// A fresh row is inflated and its holder created only when there is no recycled view; a
		// recycled view reuses the holder from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.popup_menu_items, parent,
					false);
			viewHolder = new ItemViewHolder(this);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.item_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}

		// Each item must be a CharSequence, or the cast fails.
		viewHolder.nameView.setText((CharSequence)items.get(position));
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id matches the same item only while the list is
		// unchanged.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

}

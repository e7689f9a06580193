/*
 * Adapts a raw List of TagEntry objects to list rows, each showing the tag name and a checkbox set
 * from the entry's on state. The list is held by reference, so changes made to it appear once the
 * adapter is redrawn.
 */
package com.jb.zerocontacts.intercept.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerocontacts.intercept.model.TagEntry;

import java.util.List;

/**
 * The tag categories with their on/off (blocked) state, over a list held by reference.
 */
public class CategoryTagAdapter extends BaseAdapter {

    /**
     * Untyped list: getItemData casts each element to TagEntry, so an element of another type
     * throws ClassCastException when its row is bound.
     */
    private final List mList;
    private final LayoutInflater mInflater;

    public CategoryTagAdapter(List list, Context context) {
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    public TagEntry getItemData(int position) {
        return (TagEntry) mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id does not stay with its entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.intercept_category_item, parent, false);
            holder = new ViewHolder();
            holder.tagView = (TextView) view.findViewById(R.id.tag_item);
            holder.checkBox = (CheckBox) view.findViewById(R.id.check);
            view.setTag(holder);
        } else {
            // A recycled row reuses the holder kept in its tag, so findViewById runs only when a
            // row is first inflated.
            holder = (ViewHolder) view.getTag();
        }
        TagEntry entry = getItemData(position);
        holder.tagView.setText(entry.get_tag());
        holder.checkBox.setChecked(entry.get_isOn());
        return view;
    }
}

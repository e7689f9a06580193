/*
 * Adapts a list of ContactGroup objects to group list rows, inflating each row once and reusing it
 * through a GroupViewHolder kept as the view's tag. Display mode 0 shows each group's member
 * count. Mode 1 hides the count and shows a checkbox, checked when the group's id is in the
 * ContactDataCache for key "cache4". Theme colors and drawables are reapplied on every bind.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerosms.contact.ContactGroup;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.zerocontact.data.ContactDataCache;

import java.util.List;

public class ZeroGroupsAdapter extends BaseAdapter {
	
	private Context context;
	private ThemeManager theme;
	private ColorStateList nameColor;
	private ColorStateList numberColor;
	/**
	 * Raw list whose elements createGroupView casts to ContactGroup; while it is null the adapter
	 * reports no rows.
	 */
	private List groups;
    private int displayMode = 0;
	
    public ZeroGroupsAdapter(Context context) {
        this.context = context;
        theme = ThemeManager.getInstance();
        // nameColor is not set here; only setNameColor assigns it.
        numberColor = theme.getColorStateList(R.color.zerotheme_contact_list_number_color);
    }
	
	public void setGroups(List groups) {
	    this.groups = groups;
	    // notifyDataSetChanged makes the list query getCount again and rebind its rows.
	    notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
	    return groups == null ? 0 : groups.size();
	}
	
	public void setDisplayMode(int mode) {
	    // No notify here, so a mode change shows on a row only when that row is next bound.
	    displayMode = mode;
	}
	
	@Override
	public Object getItem(int position) {
	    return groups != null ? groups.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
	    // Ids are positions, so they shift whenever the list changes.
	    return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
	    return createGroupView(position, view, parent);
	}
	
	private View createGroupView(int position, View view, ViewGroup parent) {
	    GroupViewHolder holder;
        if (view == null) {
            holder = new GroupViewHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.zero_group_list_item, parent, false);
            holder.countView = (TextView) view.findViewById(R.id.count);
            holder.countView.setVisibility(View.VISIBLE);
            holder.nameView = (TextView) view.findViewById(R.id.group_name);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            holder.divider = view.findViewById(R.id.divider);
            holder.contentPanel = view.findViewById(R.id.content_panel);

            view.setTag(holder);
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        ContactGroup data = (ContactGroup) getItem(position);
        holder.nameView.setText(data.getName());
        // Modes other than 0 and 1 leave the count and checkbox visibility as the recycled row
        // last had them.
        if (displayMode == 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
            // A group with 4 members shows " (4)" after its name.
            holder.countView.setText(" (" + data.getMembers().size() + ")");
        } else if (displayMode == 1) {
            holder.countView.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The lookup uses the group's id.
            ContactDataCache cache = ContactDataCache.forKey("cache4");
            boolean checked = cache.contains(data.getId());
            holder.checkBox.setChecked(checked);
        }

	    holder.nameView.setTextColor(nameColor);
	    holder.countView.setTextColor(numberColor);
	    Drawable dividerDrawable = theme.getDrawable(R.drawable.zerotheme_dial_list_divider_go);
	    holder.checkBox.setButtonDrawable(theme.getDrawable(R.drawable.zerotheme_msgtypesel_checkimg_selector));
        holder.divider.setBackgroundDrawable(dividerDrawable);
        holder.contentPanel.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_conversation_itembg_selector_go));

	    return view;
	}

	public void setNameColor(ColorStateList color) {
		nameColor = color;	
	}

}

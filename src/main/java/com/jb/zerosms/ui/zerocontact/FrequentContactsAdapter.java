/*
 * Binds a list of ContactDataItem objects to rows, each wrapping the inflated contact layout in a
 * SwipeMenuLayout. setData, setMode and release replace state and call notifyDataSetChanged.
 * setNameColor does not, so a new color appears only at the next bind. getView builds the swipe
 * wrapper and a NumberRowHolder for a new row, or reuses both and closes any open menu, then fills
 * in the contact and registers the holder as its update listener.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.ui.theme.ThemeManager;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenu;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuItem;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuLayout;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuListView;
import com.jb.zerosms.ui.zerocontact.swipelistview.SwipeMenuView;

import java.util.List;

/**
 * The favourites tab's rows: name and number of each frequent contact, in a swipeable row. In
 * mode 2 a checkbox shows whether the contact's number is selected.
 */
public class FrequentContactsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Raw list; every element must be a ContactDataItem, because getView casts it.
     */
    private List data;
    /**
     * 0 by default; only 2 shows the selection checkbox.
     */
    private int mode = 0;
    /**
     * While null, the layout's own name color is kept.
     */
    private ColorStateList nameColor;

    public FrequentContactsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setNameColor(ColorStateList color) {
        nameColor = color;
    }

    /** Drops the rows. */
    public void release() {
        data = null;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null && position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NumberRowHolder holder;
        SwipeMenuLayout layout;
        ThemeManager theme = ThemeManager.getInstance();
        if (convertView == null) {
            holder = new NumberRowHolder();
            // Inflated without attaching to parent, because the SwipeMenuLayout below becomes the
            // row's real parent.
            View row = LayoutInflater.from(context).inflate(R.layout.zero_select_contact_list_item, parent, false);
            holder.nameView = (TextView) row.findViewById(R.id.name);
            holder.summaryView = (TextView) row.findViewById(R.id.number);
            holder.checkBox = (CheckBox) row.findViewById(R.id.checkbox);
            holder.divider = row.findViewById(R.id.divider);
            holder.avatarView = (ImageView) row.findViewById(R.id.avatar);
            holder.checkBox.setButtonDrawable(theme.getDrawable(R.drawable.zerotheme_msgtypesel_checkimg_selector));
            holder.divider.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_dial_list_divider_go));

            SwipeMenu menu = new SwipeMenu(context);
            SwipeMenuItem item = new SwipeMenuItem(context);
            // The single menu item is as wide as the screen in pixels.
            item.setWidth(context.getResources().getDisplayMetrics().widthPixels);
            item.setTitleSize(20);
            menu.addMenuItem(item);
            // parent must be a SwipeMenuListView, or this cast throws; its close and open
            // interpolators are handed to the new layout.
            SwipeMenuListView listView = (SwipeMenuListView) parent;
            layout = new SwipeMenuLayout(context);
            layout.addContentView(row);
            layout.initView(new SwipeMenuView(menu, listView), listView.getCloseInterpolator(),
                    listView.getOpenInterpolator());
            // The holder is tagged on the wrapper, because the wrapper is what convertView holds
            // when the row is reused.
            layout.setTag(holder);
        } else {
            layout = (SwipeMenuLayout) convertView;
            holder = (NumberRowHolder) layout.getTag();
            // A recycled row may have been left swiped open, so it is closed before it shows
            // another contact.
            layout.closeMenu();
        }
        layout.setPosition(position);

        ContactDataItem contact = (ContactDataItem) getItem(position);
        contact.addListener(holder);
        holder.contactId = (int) contact.getId();
        holder.nameView.setText(contact.getName());
        if (nameColor != null) {
            holder.nameView.setTextColor(nameColor);
        }
        holder.summaryView.setText(contact.getNumber());
        // The theme's default head drawable is passed as the fallback avatar.
        holder.avatarView.setImageDrawable(contact.getAvatar(context, theme.getDrawable(R.drawable.zerotheme_default_head)));
        if (mode == 2) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // Whether the box is ticked comes from the mode-2 selection cache, looked up by both
            // contact id and number.
            holder.checkBox.setChecked(BatchSelectionManager.getInstance().getCache(mode)
                    .contains(contact.getId(), contact.getNumber()));
        } else {
            // GONE rather than INVISIBLE, so other modes reserve no space for the box.
            holder.checkBox.setVisibility(View.GONE);
        }
        return layout;
    }
}

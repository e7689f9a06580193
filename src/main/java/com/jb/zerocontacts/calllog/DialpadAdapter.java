/*
 * Supplies the twelve keys of the dial pad grid. Positions 0 to 11 stand for 1 to 9, star, 0 and
 * pound, in that order. Each key view takes its icon, colours and background from the fragment's
 * theme manager and its label from changeDialpadLanguage. Each also gets new click and long-click
 * listeners that report its position back to the fragment. The items are just the Integers 0 to
 * 11, built once in the constructor.
 */
package com.jb.zerocontacts.calllog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.godialer.R;

import java.util.ArrayList;

public class DialpadAdapter extends BaseAdapter {

    final RecentCallsFragment fragment;
    private LayoutInflater inflater = null;
    private ArrayList items = new ArrayList();

    DialpadAdapter(RecentCallsFragment fragment, Context context, ArrayList infoList) {
        this.fragment = fragment;

        // Fills items with 0 to 11, so getCount returns 12: one cell for each dial key.
        for (int i = 0; i < 12; ++i) {
            items.add(Integer.valueOf(i));
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the count, such as 12, return null instead of reading past the
        // list.
        if (position < getCount())
            return items.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialpadViewHolder holder = null;
        // A recycled view keeps its holder in its tag, so findViewById runs only once for each
        // inflated cell.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.griview_dial_num_item, null);
            holder = new DialpadViewHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.dial_btn_num_icon);
            holder.text = (TextView) convertView.findViewById(R.id.dial_btn_num_text);
            convertView.setTag(holder);
        } else {
            holder = (DialpadViewHolder) convertView.getTag();
        }

        // Maps position to a key icon in keypad order, row by row. For example, position 9 is
        // star, position 10 is 0 and position 11 is pound.
        if (position == 0) {
            holder.icon.setImageDrawable(fragment.themeManager.getDrawable(R.drawable.zerotheme_dial_pad_num1));
        } else if (position == 1) {
            holder.icon.setImageDrawable(fragment.themeManager.getDrawable(R.drawable.zerotheme_dial_pad_num2));
        } else if (position == 2) {
            holder.icon.setImageDrawable(fragment.themeManager.getDrawable(R.drawable.zerotheme_dial_pad_num3));
        } else if (position == 3) {
            holder.icon.setImageDrawable(fragment.themeManager.getDrawable(R.drawable.zerotheme_dial_pad_num4));
        } else if (position == 4) {
            holder.icon.setImageDrawable(fragment.themeManager.getDrawable(R.drawable.zerotheme_dial_pad_num5));
        } else if (position == 5) {
            holder.icon.setImageDrawable(fragment.themeManager.getDrawable(R.drawable.zerotheme_dial_pad_num6));
        } else if (position == 6) {
            holder.icon.setImageDrawable(fragment.themeManager.getDrawable(R.drawable.zerotheme_dial_pad_num7));
        } else if (position == 7) {
            holder.icon.setImageDrawable(fragment.themeManager.getDrawable(R.drawable.zerotheme_dial_pad_num8));
        } else if (position == 8) {
            holder.icon.setImageDrawable(fragment.themeManager.getDrawable(R.drawable.zerotheme_dial_pad_num9));
        } else if (position == 9) {
            holder.icon.setImageDrawable(fragment.themeManager.getDrawable(R.drawable.zerotheme_dial_pad_star));
        } else if (position == 10) {
            holder.icon.setImageDrawable(fragment.themeManager.getDrawable(R.drawable.zerotheme_dial_pad_num0));
        } else if (position == 11) {
            holder.icon.setImageDrawable(fragment.themeManager.getDrawable(R.drawable.zerotheme_dial_pad_pound));
        }
        // The fragment fills the label under the key for the current dial language.
        fragment.changeDialpadLanguage(position, holder.text);
        // Listeners are replaced on every bind because a recycled view may have shown another
        // position. Each listener carries this adapter and the position the view now shows.
        convertView.setOnClickListener(new DialpadClickListener(this, position));
        convertView.setOnLongClickListener(new DialpadLongClickListener(this, position));

        // Text colour and background are set again on each bind, along with the icon.
        holder.text.setTextColor(fragment.themeManager.getColorStateList(R.color.zerotheme_dialpad_button_alpha_color));
        convertView.setBackgroundDrawable(fragment.themeManager.getDrawable(R.drawable.zerotheme_dial_itembg_selector));
        return convertView;
    }

}

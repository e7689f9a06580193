/*
 * Lists three fixed actions for the number typed on the dial pad: send a message, create a
 * contact, and add to a contact. SaveContactClickListener picks the action by row position, so the
 * order of the strings in the constructor must match its branches. Each bound row gets the theme's
 * text colour and row background.
 */
package com.jb.zerocontacts.calllog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerosms.ui.theme.ThemeManager;

import java.util.ArrayList;

public class SaveContactAdapter extends BaseAdapter {

    public ArrayList items = null;
    private LayoutInflater inflater = null;
    Context context = null;
    RecentCallsFragment fragment = null;

    public SaveContactAdapter(Context context, RecentCallsFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        items = new ArrayList();
        // Positions 0, 1 and 2 map to the send, new-contact and add-to-contact branches of
        // SaveContactClickListener. Reordering these strings changes what each row does.
        items.add(this.context.getString(R.string.send_message));
        items.add(this.context.getString(R.string.create_account));
        items.add(this.context.getString(R.string.add_to_account));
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
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first bind rather than in the constructor. It comes from
        // the stored context.
        if (inflater == null)
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows are reused as they are. No holder is kept, so save_text is looked up again
        // on each bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.save_contact_list_item, null);
        }
        if (items != null && items.size() > 0) {
            String s = (String) items.get(position);
            TextView textView = (TextView) convertView.findViewById(R.id.save_text);
            textView.setText(s);
        }
        applyItemTheme(convertView);
        // A new listener on every bind ties a recycled row to the position it now shows.
        convertView.setOnClickListener(new SaveContactClickListener(this, position));
        return convertView;
    }

    private void applyItemTheme(View view) {
        ((TextView) view.findViewById(R.id.save_text)).setTextColor(ThemeManager.getInstance()
                .getColorStateList(R.color.zerotheme_conv_list_from_color));
        view.setBackgroundDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_conversation_itembg_selector_go));
    }

}

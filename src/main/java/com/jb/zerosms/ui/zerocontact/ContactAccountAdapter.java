/*
 * Supplies account rows to a list, where each row shows the account label from the shared account
 * store, the account type as a detail line (hidden for Phone and Sim accounts), and a check box
 * for whether that account name is selected. setItems replaces the backing list and asks the list
 * to redraw. getView inflates, tags and themes a row only when it gets no recycled view, and then
 * fills in the data. The holder must be set as the view tag before applyTheme runs, because
 * applyTheme reads it back from the tag.
 */
package com.jb.zerosms.ui.zerocontact;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerosms.contact.ContactAccount;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.ui.customcontrols.CustomizedCheckBox;

import java.util.List;

public class ContactAccountAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds ContactAccount objects, cast in getView. A null list counts as empty, so getCount
     * returns 0 and getItem returns null.
     */
    private List items;

    public ContactAccountAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return items == null ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position, so ids change when setItems reorders the list.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        if (convertView == null) {
            holder = new AccountViewHolder(this);
            convertView = inflater.inflate(R.layout.account_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.detailView = (TextView) convertView.findViewById(R.id.detail);
            holder.checkBox = (CustomizedCheckBox) convertView.findViewById(R.id.checkbox);
            // The tag has to be set here, before applyTheme, which fetches the holder through
            // getTag.
            convertView.setTag(holder);
            applyTheme(convertView);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }

        ContactAccount data = (ContactAccount) items.get(position);
        if (data != null) {
            holder.nameView.setText(ContactManager.getInstance().getAccountStore().getAccountLabel(context, data.name, data.type));
            // The type is compared ignoring case, so "PHONE" or "sim" also hide the detail line;
            // any other type string is shown as the detail text.
            if ("Phone".equalsIgnoreCase(data.type) || "Sim".equalsIgnoreCase(data.type)) {
                holder.detailView.setVisibility(View.GONE);
            } else {
                holder.detailView.setVisibility(View.VISIBLE);
                holder.detailView.setText(data.type);
            }
            // Selection is looked up by account name, as the settings screen stores it.
            boolean checked = ContactManager.getInstance().getAccountStore().isSelected(data.name);
            holder.checkBox.setChecked(checked);
        }

        return convertView;
    }

    /**
     * Called only for newly inflated rows, so recycled rows keep the colours, check box image and
     * background they got here. The two colours are null-checked, but the check box and background
     * drawables are applied unconditionally.
     */
    private void applyTheme(View convertView) {
        AccountViewHolder tag = (AccountViewHolder) convertView.getTag();
        ColorStateList nameColor = context.getResources().getColorStateList(R.color.zerotheme_contact_list_name_color);
        ColorStateList numberColor = context.getResources().getColorStateList(R.color.zerotheme_contact_list_number_color);
        // set nameTextView color
        if (tag.nameView != null && nameColor != null) {
            tag.nameView.setTextColor(nameColor);
        }
        // set numberTextView color
        if (tag.detailView != null && numberColor != null) {
            tag.detailView.setTextColor(numberColor);
        }
        // set CheckBox images
        tag.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.zerotheme_msgtypesel_checkimg_selector));
        // set item background
        convertView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.zerotheme_conversation_itembg_selector_go));
    }
}

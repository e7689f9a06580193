/*
 * Binds a list of ContactDetail entries to label/value rows, inflating a row only when none is
 * recycled and caching its views in a DetailViewHolder stored as the row's tag. Phone entries
 * (kind 2) show a formatted number plus a dial/SMS panel whose two icons carry that number as
 * their tag. The adapter itself is the icons' click listener, and onClick reads the tag to start a
 * dial intent or send a message. setItems swaps the list and refreshes, and a null list shows no
 * rows.
 */
package com.jb.zerosms.ui.zerocontact;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerocontacts.dialer.PhoneNumberHelper;
import com.jb.zerocontacts.model.ContactDetail;

import java.util.List;

public class ContactDetailAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater inflater = null;
    private Context context = null;

    /**
     * Must hold only ContactDetail objects, since getDetailView casts each element.
     */
    private List items = null;

    public ContactDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }

    public void setItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be attached before setItems is called.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getDetailView(position, convertView, parent);
    }

    public View getDetailView(int position, View convertView, ViewGroup parent) {
        DetailViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new DetailViewHolder();
            // Inflated with attachToRoot false so the ListView adds the row itself. Later binds
            // reuse the views found here through the tag.
            convertView = inflater.inflate(R.layout.zero_contact_detail_item, parent, false);
            viewHolder.label = (TextView) convertView.findViewById(R.id.detail_label);
            viewHolder.value = (TextView) convertView.findViewById(R.id.detail_value);

            viewHolder.operationPanel = convertView.findViewById(R.id.phone_operation);
            viewHolder.dialIcon = (ImageView) convertView.findViewById(R.id.dial);
            viewHolder.smsIcon = (ImageView) convertView.findViewById(R.id.sms);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DetailViewHolder) convertView.getTag();
        }

        ContactDetail detailItem = (ContactDetail) getItem(position);

        if (detailItem != null) {

            // Only kind 2 shows the dial/SMS panel. The else branch must hide it again, because a
            // recycled row may still have it visible.
            if (detailItem.kind == 2) { // phone
                String number = PhoneNumberHelper.formatNumber(detailItem.value);
                viewHolder.value.setText(number);
                viewHolder.label.setText(detailItem.label);

                viewHolder.operationPanel.setVisibility(View.VISIBLE);

                // The formatted number, not the raw value, is what the dial and SMS actions later
                // receive.
                viewHolder.dialIcon.setTag(number);
                viewHolder.smsIcon.setTag(number);
                viewHolder.dialIcon.setOnClickListener(this);
                viewHolder.smsIcon.setOnClickListener(this);
            } else {
                viewHolder.value.setText(detailItem.value);
                viewHolder.label.setText(detailItem.label);
                viewHolder.operationPanel.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        Object tag = v.getTag();

        if (id == R.id.dial) {
            // The constructor's context must be an Activity, because both actions cast it. A null
            // tag does nothing.
            if (tag != null) {
                ((Activity) context).startActivity(ContactActions.createDialIntent(String.valueOf(tag)));
            }
        } else if (id == R.id.sms) {
            if (tag != null) {
                // Starts the message with an empty body.
                ContactActions.getInstance().sendMessage((Activity) context, String.valueOf(tag), "");
            }
        }
    }
}

/*
 * Binds a list of InterceptLogEntry objects to rows of one layout. Each row shows a contact name,
 * a cloud note, or a plain number, chosen by getItemViewType. Name takes priority over cloud note,
 * and both rows show the number and location otherwise. The checkbox shows or hides according to
 * the mCheckable flag, and the timestamp comes from TimeFormatter. The adapter holds the caller's
 * list itself, so swapData and outside changes act on the same data.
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
import com.jb.zerocontacts.intercept.model.InterceptLogEntry;
import com.jb.zerocontacts.dialer.TimeFormatter;
import com.jb.zerosms.ui.theme.ThemeManager;

import java.util.ArrayList;

public class InterceptLogAdapter extends BaseAdapter {


    /**
     * TYPE_COUNT must match the number of type constants, because getViewTypeCount reports it to
     * the ListView.
     */
    private static final int TYPE_CLOUD = 0;
    private static final int TYPE_CONTACTS = 1;
    private static final int TYPE_NOT_CONTACTS = 2;
    private static final int TYPE_COUNT = 3;
    private ArrayList mList;
    private Context mContext;
    private LayoutInflater mInflater;

    /**
     * setCheckable does not refresh the list, so a change shows only when rows are next bound.
     */
    private boolean mCheckable = false;

    public InterceptLogAdapter(ArrayList list, Context context) {
        super();
        mList = list;
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setCheckable(boolean b){
        this.mCheckable = b;
    }

    public boolean getCheckable(){
        return this.mCheckable;
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end is reported as TYPE_NOT_CONTACTS rather than causing a list
        // lookup.
        if(position >= mList.size()){
            return TYPE_NOT_CONTACTS;
        }
        InterceptLogEntry entry = (InterceptLogEntry) mList.get(position);
        // A non-empty name wins, so an entry with both a name and a cloud note is shown as a
        // contact.
        if (entry.get_name() != null && !entry.get_name().equals("")) {
            return TYPE_CONTACTS;
        } else if (entry.get_cloudNote() != null && !entry.get_cloudNote().equals("")) {
            return TYPE_CLOUD;
        } else {
            return TYPE_NOT_CONTACTS;
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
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
        return position;
    }

    /**
     * Clears the list passed to the constructor in place, so the caller's list is emptied too.
     */
    public void swapData() {
        mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InterceptLogEntry entry = (InterceptLogEntry) mList.get(position);
        if (entry == null) {
            return null;
        }
        InterceptLogViewHolder holder = null;
        // All three types inflate the same layout and holder, so a recycled view can be rebound to
        // a row of any type.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.intercept_log_list_item, null);
            holder = new InterceptLogViewHolder();
            holder.mainTv = (TextView) convertView.findViewById(R.id.Intercept_itemLog_mainTv);
            holder.noteTv = (TextView) convertView.findViewById(R.id.Intercept_itemLog_noteTv);
            holder.cloudNoteTv = (TextView) convertView.findViewById(R.id.Intercept_itemLog_cloudNoteTv);
            holder.timeStampTv = (TextView) convertView.findViewById(R.id.Intercept_itemLog_timeStampTv);
            holder.checkBox=(CheckBox)convertView.findViewById(R.id.check);
            convertView.setTag(holder);
        } else {
            holder = (InterceptLogViewHolder) convertView.getTag();
        }

        int type = getItemViewType(position);
        // The cloud note view is made visible here and hidden in the other branches, so a recycled
        // cloud row never shows a stale note.
        if (type == TYPE_CLOUD) {
            holder.cloudNoteTv.setVisibility(View.VISIBLE);
            holder.cloudNoteTv.setText(entry.get_cloudNote());
            holder.mainTv.setText(entry.get_phoneNumber());
            holder.noteTv.setText(entry.get_phoneLocation());

		  holder.checkBox.setButtonDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_msgtypesel_checkimg_selector));
        } else if (type == TYPE_CONTACTS) {
            holder.cloudNoteTv.setVisibility(View.GONE);
            holder.mainTv.setText(entry.get_name());
            holder.noteTv.setText(entry.get_phoneNumber());
          	holder.checkBox.setButtonDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_msgtypesel_checkimg_selector));

        } else {
            holder.cloudNoteTv.setVisibility(View.GONE);
            holder.mainTv.setText(entry.get_phoneNumber());
            holder.noteTv.setText(entry.get_phoneLocation());
             holder.checkBox.setButtonDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_msgtypesel_checkimg_selector));

        }
        // Applied on every bind, so a recycled view always shows the current mCheckable state.
        if(mCheckable){
            holder.checkBox.setVisibility(View.VISIBLE);
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }
        String time = TimeFormatter.formatTime(entry.get_date(), true);
        holder.timeStampTv.setText(time);
        return convertView;
    }

}

/*
 * Shows one list row per speed-dial slot, pairing each position in the supplied list with the same
 * index in SpeedDialSetActivity's static number array. getView picks one of four layouts for a
 * row. The first slot always gets a fixed title and image. A slot with a number but no contact
 * shows the bare number, a contact slot shows its name and avatar, and any other slot shows an add
 * prompt.
 */
package com.jb.zerocontacts.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.ui.theme.ThemeManager;

import java.util.ArrayList;

public class SpeedDialAdapter extends BaseAdapter{
	
	private LayoutInflater inflater = null;
	/**
	 * Entries are ContactDataItem objects or null, one per slot, aligned by index with
	 * SpeedDialSetActivity.number.
	 */
	private ArrayList list = null;
	final SpeedDialSetActivity activity;
	
	SpeedDialAdapter(SpeedDialSetActivity activity, Context context,ArrayList list){
		super();
		this.activity = activity;
		this.list = list;
		inflater = (LayoutInflater) context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * The list view only redraws with the new data after the adapter reports a data change.
	 */
	public void setList(ArrayList list){
		this.list = list;
	}

	@Override
	public int getCount() {		
		// A null list yields zero rows rather than an exception.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {		
		// Positions at or past the end return null, which getView treats like an empty slot.
		if(position < getCount())
		return list.get(position);
		else 
			return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The entry is null when no contact is bound to this slot or the position is past the end.
		ContactDataItem contact = (ContactDataItem)getItem(position);
		
		final View newView;
		// Row views are inflated only when the list has no recycled view to reuse.
		if (convertView == null) {
			newView = inflater.inflate(R.layout.speeddial_listitem,
					null);
		} else {
			newView = convertView;
		}
		
		ImageView avatar = (ImageView)newView.findViewById(R.id.avatar);
		TextView quick_symbol_view = (TextView)newView.findViewById(R.id.qucik_symbol_view);
		// Slot labels are one-based, so position 0 shows "1" and position 8 shows "9".
		quick_symbol_view.setText((position+1)+"");
		
		TextView num = (TextView)newView.findViewById(R.id.name);
		TextView phone_num = (TextView)newView.findViewById(R.id.phone_number);
	
		TextView quickset_num = (TextView)newView.findViewById(R.id.qucik_setting_num);
		quickset_num.setText((position+1)+"");
		 // The first slot ignores any bound contact and always uses its fixed title and image.
		 if(position==0){	
			 num.setText(activity.getString(R.string.quicknum_setting_num1title));
			 avatar.setImageDrawable(activity.getResources().getDrawable(R.drawable.bg_speeddial_num1));
			 avatar.setVisibility(View.VISIBLE);
			 quickset_num.setVisibility(View.GONE);
		}else if(contact == null && !TextUtils.isEmpty(SpeedDialSetActivity.number[position])){
			num.setText(SpeedDialSetActivity.number[position]);
			phone_num.setText(SpeedDialSetActivity.number[position]);
			avatar.setImageDrawable(ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_default_head));
			avatar.setVisibility(View.VISIBLE);
			quickset_num.setVisibility(View.GONE);

		}
		 else if(contact != null && contact.getName().length()>=1){
			if (contact != null && contact.getName() != null
						&& !contact.getName().equals("")) {
				
				num.setText(contact.getName());
				phone_num.setText(SpeedDialSetActivity.number[position]);
			} else {
				num.setText(SpeedDialSetActivity.number[position]);
			}
			
				
				avatar.setImageDrawable(contact.getAvatar(activity,ThemeManager.getInstance().getDrawable(R.drawable.zerotheme_default_head)));
				avatar.setVisibility(View.VISIBLE);
				quickset_num.setVisibility(View.GONE);
		}else{
			// Recycled rows may still hold text from an earlier slot, so both fields are cleared
			// before the add prompt is set.
			num.setText("");
			phone_num.setText("");
			num.setText(R.string.quicknum_setting_addnum);
			avatar.setVisibility(View.GONE);
			quickset_num.setVisibility(View.VISIBLE);
		}
		return newView;
	}

}

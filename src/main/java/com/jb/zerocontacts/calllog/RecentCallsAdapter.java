/*
 * Binds rows of the recent-calls list from a call-log cursor whose column 1 is the number, column
 * 2 the date and column 4 the call type. For each row it resolves a display name through
 * ContactInfo and then picks a secondary label. That label is the contact's phone type when a
 * contact phone equals the number; otherwise it is a tag from the local intercept cache or,
 * failing that, from the cloud intercept database. The hit and isInContact flags set in that step
 * decide whether bindLocation shows the unknown-location text and whether the label turns red.
 * Edit mode swaps the right-hand button for a checkbox driven by checkedPositions.
 */
package com.jb.zerocontacts.calllog;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerocontacts.sim.ColumnConfig;
import com.jb.zerocontacts.location.LocationInfo;
import com.jb.zerocontacts.location.LocationQueryManager;
import com.jb.zerocontacts.dialer.TimeFormatter;
import com.jb.zerocontacts.intercept.model.CloudInterceptDbHelper;
import com.jb.zerocontacts.intercept.model.ContactsInterceptCache;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;
import com.jb.zerocontacts.intercept.model.TagEntry;
import com.jb.zerosms.contact.ContactDataItem;
import com.jb.zerosms.contact.ContactDataItem.PhoneNumber;
import com.jb.zerosms.contact.ContactManager;
import com.jb.zerosms.data.ContactInfo;
import com.jb.zerosms.ui.theme.ThemeManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RecentCallsAdapter extends CursorAdapter {

    /**
     * Used for string and color lookups in bindView in place of the context passed to that method.
     */
    Context context;
    boolean editMode = false;
    private boolean rightButtonHidden = false;
    /**
     * Holds Integer cursor positions; it is created lazily and cleared by setEditMode.
     */
    private List checkedPositions = null;
    private ThemeManager theme;
    
    public RecentCallsAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.context = context;
        theme = ThemeManager.getInstance();
    }

    public List getCheckedPositions(){
        if(checkedPositions == null){
            checkedPositions = new LinkedList();
        }
        return checkedPositions;
    }
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CallLogViewHolder holder = (CallLogViewHolder) view.getTag();
        if(holder !=null){
            int columnCount = cursor.getColumnCount();
            // hit is set when an intercept tag is shown, and isInContact when a contact phone
            // equals the number; both feed bindLocation and the red label color.
            boolean hit = false;
            boolean isInContact = false;
            String phoneNum = "";
            if(columnCount>1){
                phoneNum = cursor.getString(1);
            }
            
            bindDate(holder, cursor.getLong(2));
            int type = cursor.getInt(4);
            

            String name = "";
            
            // The name is looked up with the raw number, before it may be replaced by the
            // private-number text below.
            ContactInfo info = ContactInfo.find(phoneNum, false);
            if(info !=null){
                name = info.getName();
            }
            
            // holder.number keeps the raw cursor value even when the row displays the private
            // label.
            holder.number = phoneNum;
            
            bindCallType(holder, type);

            // Null, empty, "-1" and "-2" numbers are shown as the private-number string. From here
            // on phoneNum holds that text, so the lookups and the location query below use it.
            if(phoneNum == null || phoneNum.length() == 0 || phoneNum.equals("-1") || phoneNum.equals("-2")){
            	phoneNum = this.context.getString(R.string.private_num);
			}
            // Without a name, the number goes in the name view and the label view is hidden.
            if (TextUtils.isEmpty(name)) {
				holder.name.setText(phoneNum);
				holder.numText.setVisibility(View.GONE);
				holder.numText.setText("");
			} else {
				holder.name.setText(name);
                
                ContactDataItem item = ContactManager.getInstance().getDataSource().findByNumber(phoneNum);
                
                if (null != item) {
                    // The type label appears only when a contact phone equals the number exactly.
                    // A later match overwrites an earlier one; without a match it stays hidden.
                    holder.numText.setVisibility(View.GONE);
                    holder.numText.setText("");
                    for (PhoneNumber number : (ArrayList<PhoneNumber>) item.getPhones()) {
                        if (TextUtils.isEmpty(item.getName()) == false) {
                            if (phoneNum.equals(number.number)) {
                                holder.numText.setVisibility(View.VISIBLE);
								holder.numText
										.setText(ContactsContract.CommonDataKinds.Phone
												.getTypeLabelResource(number.type));
                                isInContact = true;
                            }
                        }
                    }
                } else {
                    // Reached only for a named number with no contact item. The local intercept
                    // entry is checked before the cloud one, so a local entry without a matching
                    // tag ends the search and no cloud tag is shown.
                    PhoneNumEntry phoneNumEntry = ContactsInterceptCache
                            .instance().getPhoneNumEntry(phoneNum);
                    if (null != phoneNumEntry) {
                        TagEntry tagEntry = ContactsInterceptCache.instance()
                                .getTagEntryByMarkType(
                                        phoneNumEntry.get_markType());
                        if (null != tagEntry) {
							holder.numText.setVisibility(View.VISIBLE);
							holder.numText.setText(tagEntry.get_tag());
                            hit = true;
						} else {
							holder.numText.setVisibility(View.GONE);
							holder.numText.setText("");
                            hit = false;
						}
                    }else {
						PhoneNumEntry cNumEntry = CloudInterceptDbHelper
								.getInstance().getCloudNumInfo(phoneNum);
						if (null != cNumEntry) {
							TagEntry tagEntry = ContactsInterceptCache
									.instance().getTagEntryByMarkType(
											cNumEntry.get_markType());
							if (null != tagEntry) {
								holder.numText
										.setVisibility(View.VISIBLE);
								holder.numText.setText(tagEntry.get_tag());
								hit = true;
							} else {
								holder.numText.setVisibility(View.GONE);
								holder.numText.setText("");
							}
						} else {
							holder.numText.setVisibility(View.GONE);
							holder.numText.setText("");
						}
					}
                }
            }
            
            // Runs for every row and after the label step, because its wording depends on hit and
            // isInContact.
            bindLocation(holder,phoneNum, hit, isInContact);
            
            if (editMode) {
            	// contains compares autoboxed Integers, which matches the Integer positions the
            	// click listener adds.
            	if(getCheckedPositions().contains(cursor.getPosition())){
                    holder.checkBox.setChecked(true);
                }else{
                    holder.checkBox.setChecked(false);
                }
            	holder.rightButton.setVisibility(View.GONE);
            	holder.rightCheckBox.setVisibility(View.VISIBLE);
			} else {
				if (rightButtonHidden) {
					// INVISIBLE keeps the button's space in the row, whereas GONE would let the
					// other views take it.
					holder.rightButton.setVisibility(View.INVISIBLE);
				} else {
					holder.rightButton.setVisibility(View.VISIBLE);
				}
				holder.rightCheckBox.setVisibility(View.GONE);
			}
			
			// Unlike the history list, any positive SIM value that matches neither configured id
			// also gets the second-SIM badge. For example, with ids 0 and 1, a value of 5 shows
			// the sim2 drawable.
			holder.simNumber.setVisibility(View.GONE);
			if (ColumnConfig.isDualSim(this.context)) {

				String simColName = ColumnConfig.getInstance()
						.getSimColumnName();
				if (simColName != null) {
					int index = cursor.getColumnIndex(simColName);
					if (index >= 0) {
						holder.simType = cursor.getInt(index);
						if (holder.simType == ColumnConfig.getInstance()
								.getSim1Id()) {
							holder.simNumber.setBackgroundDrawable(theme
									.getDrawable(R.drawable.zerotheme_sim1));
							holder.simNumber.setVisibility(View.VISIBLE);
						} else if (holder.simType == ColumnConfig.getInstance()
								.getSim2Id()) {
							holder.simNumber.setBackgroundDrawable(theme
									.getDrawable(R.drawable.zerotheme_sim2));
							holder.simNumber.setVisibility(View.VISIBLE);
						} else if(holder.simType > 0){
							holder.simNumber.setBackgroundDrawable(theme
									.getDrawable(R.drawable.zerotheme_sim2));
							holder.simNumber.setVisibility(View.VISIBLE);
						}
					}
				}

			}
			// applyTheme resets the name and label colors on every bind, so the red colors below
			// must be set after it; a recycled row that was red first returns to the theme color.
			applyTheme(view, holder);
            // Missed Color
			if (type == CallLog.Calls.MISSED_TYPE) {
				holder.name.setTextColor(this.context.getResources().getColor(R.color.red));
			}

			if (hit) {
				holder.numText.setTextColor(this.context.getResources().getColor(R.color.red));
			}

        }
        
    }
    private void applyTheme(View view, CallLogViewHolder holder){
        // A failure loading any themed resource is swallowed, and the views after that point keep
        // whatever they had.
        try{
            holder.name.setTextColor(theme.getColorStateList(R.color.zerotheme_contact_list_name_color));
            holder.numText.setTextColor(theme.getColorStateList(R.color.zerotheme_contact_list_number_color));
            holder.location.setTextColor(theme.getColorStateList(R.color.zerotheme_contact_list_number_color));
            holder.duration.setTextColor(theme.getColorStateList(R.color.zerotheme_contact_list_number_color));
            holder.listDial.setImageDrawable(theme.getDrawable(R.drawable.zerotheme_calllog_right_icon_selector));
            holder.checkBox.setButtonDrawable(theme.getDrawable(R.drawable.zerotheme_msgtypesel_checkimg_selector));
            holder.container.setBackgroundDrawable(theme.getDrawable(R.drawable.zerotheme_conversation_itembg_selector_go));
        }catch(Throwable e){
        }
        
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.
getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.calllog_list_item, parent, false);
       initViewHolder(convertView);
       return convertView;

    }
    
    /**
     * The right-button listener receives this adapter and the holder, so it can act on the row's
     * values when pressed. ContactInfo.initViewHolder runs after every holder field is set.
     */
    private void initViewHolder(View view){
        CallLogViewHolder holder = new CallLogViewHolder();
        holder.location = (TextView) view.findViewById(R.id.location);
        holder.container = (LinearLayout) view.findViewById(R.id.recent_call_list_item);
        holder.numText = (TextView) view.findViewById(R.id.recent_call_num);
        holder.name = (TextView) view.findViewById(R.id.recent_name);
        holder.callType = (ImageView) view.findViewById(R.id.recent_call_type);
        holder.duration = (TextView) view.findViewById(R.id.recent_call_duration);
        holder.checkBox = (CheckBox) view.findViewById(R.id.history_call_checked);
        holder.detailView = view.findViewById(R.id.recent_call_detail);
        holder.listDial = (ImageView) view.findViewById(R.id.list_dial);
        holder.rightButton = view.findViewById(R.id.call_log_right_btn);
        holder.rightButton.setOnClickListener(new RightButtonClickListener(this,holder));
        holder.rightCheckBox = view.findViewById(R.id.call_log_right_checkBox);
        view.setTag(holder);
        holder.simNumber = (ImageView) view.findViewById(R.id.sim_card_number);
       ContactInfo.initViewHolder(holder);
    }
    
    /**
     * Unknown types use the incoming icon; a null drawable from the theme leaves the previous icon
     * in place.
     */
    private void bindCallType(CallLogViewHolder holder, int type){
        if(holder != null && holder.callType !=null){
            Drawable drawable = null;
            switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                drawable =theme.getDrawable(R.drawable.zerotheme_calllog_incoming);
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                drawable = theme.getDrawable(R.drawable.zerotheme_calllog_outgoing);
                break;
            case CallLog.Calls.MISSED_TYPE:
                drawable = theme.getDrawable(R.drawable.zerotheme_calllog_missed);
                break;
            default:
                drawable = theme.getDrawable(R.drawable.zerotheme_calllog_incoming);
                break;
            }
            
            if(drawable !=null){
                holder.callType.setImageDrawable(drawable);
            }
        }
    }
    
    /**
     * The date goes into the duration view. When formatDay returns DAY_LABELS[1], the time of day
     * is shown instead; every other label is shown as returned.
     */
    private void bindDate(CallLogViewHolder holder, long date){
        if(holder != null && date >0){
            String day = TimeFormatter.formatDay(date,0, true);
            // show the time of day instead of the day label for this label
            if(TimeFormatter.DAY_LABELS[1].equals(day)){
                String time = TimeFormatter.formatTime(date, true);
                if(holder.duration!=null && time !=null){
                    holder.duration.setText(time);
                }
            }else{
                if(holder.duration!=null && day !=null){
                    holder.duration.setText(day);
                }
            }
        }
    }
    
	/**
	 * Takes effect on the next bind; nothing here redraws the list.
	 */
	public void setRightButtonHidden(boolean hidden) {
		rightButtonHidden = hidden;
	}

    /**
     * Clears the checked positions on both entering and leaving edit mode, so each session starts
     * with nothing checked.
     */
    public void setEditMode(boolean enabled){
        editMode  = enabled;
        getCheckedPositions().clear();
    }
    
    /**
     * Shows the looked-up location, or else the fallback location. When neither is available, rows
     * that are contacts or carry a tag get blank text, and other rows get the unknown-location
     * string. A null or empty number leaves the view unchanged.
     */
    private void bindLocation (CallLogViewHolder holder, String phoneNum, boolean hit, boolean isInContact){
        if(holder != null && holder.location !=null
                && phoneNum!=null && phoneNum.length()>0){
            LocationInfo locInfo = LocationQueryManager.getInstance().queryLocation(phoneNum);
            
            if(locInfo==null){
				if (hit || isInContact) {
					holder.location.setText("");
				} else {
					holder.location.setText(R.string.location_unknown);
				}
            }else{
                String location = locInfo.location;
                if(!TextUtils.isEmpty(location)){
                    holder.location.setText(location);
                }else{
                    String fb_location = locInfo.fallbackLocation;
                    if (!TextUtils.isEmpty(fb_location)) {
						holder.location.setText(fb_location);
					} else {
						if (hit || isInContact) {
							holder.location.setText("");
						} else {
							holder.location.setText(R.string.location_unknown);
						}
					}

				}
            }
        }
    }
}

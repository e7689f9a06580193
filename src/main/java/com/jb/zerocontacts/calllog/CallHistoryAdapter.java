/*
 * Binds call-log cursor rows for one number's history list. Each row shows a day header, a time, a
 * call-type icon, a duration, an optional checkbox and, on dual-SIM devices, a SIM badge. Columns
 * are read by position: 2 is the date in milliseconds, 3 the duration as a string and 4 the call
 * type, so the cursor's projection must keep that order. newView inflates the row and tags it with
 * a CallLogViewHolder, which bindView then fills. Day headers are collapsed through lastDates,
 * which computeLastDates fills for the whole cursor and bindDate updates as rows are drawn.
 */
package com.jb.zerocontacts.calllog;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerocontacts.sim.ColumnConfig;
import com.jb.zerocontacts.dialer.TimeFormatter;

import java.util.HashMap;
import java.util.Map;

public class CallHistoryAdapter extends CursorAdapter {

	private boolean checkable = false;//是否可以显示CheckBox
	/**
	 * Maps a row position to its checked flag and is created lazily by getCheckedItems; a position
	 * that was never stored reads as false.
	 */
	private SparseBooleanArray checkedItems = null;
    
	/**
	 * Keyed by ""+position and holding day labels, so every lookup must build the key in the same
	 * string form.
	 */
	private Map lastDates = null;
	
    public CallHistoryAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
        if(lastDates == null){
        	lastDates = new HashMap();
        }
        lastDates.clear();
    }
    
    /**
     * Writes false for every position from 0 to count-1 rather than clearing, so each row gets an
     * explicit entry; with no cursor it does nothing.
     */
    public void resetCheckedItems(){
		if(getCursor() == null) return;
		int count = getCursor().getCount();
		for(int k=0;k<count;k++){
			getCheckedItems().put(k, false);
		}
	}

	@Override
    public void bindView(View view, Context context, Cursor cursor) {
        CallLogViewHolder holder = (CallLogViewHolder) view.getTag();
        if(holder !=null){
            int columnCount = cursor.getColumnCount();
            String duration = "";
            
            // A cursor with three or fewer columns leaves duration as the empty string.
            if(columnCount>3){
                duration = cursor.getString(3);
            }
            
            // Day headers compare with the previous position's day in lastDates.
            bindDate(holder, cursor.getLong(2), cursor.getPosition());
            // Read once so the icon choice and the missed-call rule below use the same value.
            int simCallType = cursor.getInt(4);
            bindCallType(holder, simCallType, duration);
            // bindCallType may already have written "N/A". This block replaces it with the
            // formatted duration only for non-missed calls whose duration is not zero: "65" is
            // formatted by TimeFormatter, while "0" keeps "N/A".
            if(holder.duration !=null && duration!=null){
                String durationStr = "";
                // A parse or format failure is printed and leaves durationStr empty.
                try{
                    durationStr =   TimeFormatter.formatDuration(Integer.parseInt(duration));
                }catch(Exception e){
                    e.printStackTrace();
                }
				if (simCallType != CallLog.Calls.MISSED_TYPE
						&& Integer.parseInt(duration) != 0) {
					holder.duration.setText(durationStr);
				}
            }
            
            if (checkable) {
				holder.checkBox.setVisibility(View.VISIBLE);
				// get returns false for positions never stored, so unchecked is the default.
				holder.checkBox.setChecked(getCheckedItems().get(cursor.getPosition()));
			} else {
				holder.checkBox.setVisibility(View.GONE);
			}
            
            // Hidden first so that a recycled row keeps no badge when the SIM value matches
            // neither configured id.
            holder.simNumber.setVisibility(View.GONE);
            if(ColumnConfig.isDualSim(context)){
                
            	String simColName = ColumnConfig.getInstance().getSimColumnName();
				if (simColName != null) {
					int index = cursor.getColumnIndex(simColName);
					// getColumnIndex returns -1 when the SIM column is absent from this cursor,
					// which leaves the badge hidden.
					if (index >= 0) {
						holder.simType = cursor.getInt(index);
						if (holder.simType == ColumnConfig.getInstance().getSim1Id()) {
							holder.simNumber.setImageResource(R.drawable.zerotheme_sim1);
							holder.simNumber.setVisibility(View.VISIBLE);
						} else if (holder.simType  == ColumnConfig.getInstance().getSim2Id()) {
							holder.simNumber.setImageResource(R.drawable.zerotheme_sim2);
							holder.simNumber.setVisibility(View.VISIBLE);
						}
					}
				}
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
       View view =   inflater.inflate(R.layout.calls_history_list_item, parent,false);
       initViewHolder(view);
       return view;
    }
    
    /**
     * Looks up each child view once and stores the holder as the view's tag; bindView casts the
     * tag back and skips rows without one.
     */
    private void initViewHolder(View view){
        CallLogViewHolder holder = new CallLogViewHolder();
        holder.callType = (ImageView) view.findViewById(R.id.history_call_type);
        holder.duration = (TextView) view.findViewById(R.id.history_call_duration);
        holder.date = (TextView)view.findViewById(R.id.history_call_date);
        holder.time = (TextView)view.findViewById(R.id.history_call_time);
        holder.checkBox = (CheckBox)view.findViewById(R.id.history_call_checked);
        holder.simNumber = (ImageView)view.findViewById(R.id.sim_card_number);
        
        view.setTag(holder);
    }
    
    /**
     * Picks the icon from the type. It writes "N/A" into the duration view for missed calls, and
     * for any other type when the duration parses to zero. Unknown types get the incoming icon.
     */
    private void bindCallType(CallLogViewHolder holder, int type, String duration){
        if(holder != null && holder.callType !=null){
            int resId = R.drawable.zerotheme_calllog_incoming;
            int iDuration = Integer.parseInt(duration);
            switch (type) {
            case CallLog.Calls.INCOMING_TYPE:
                resId = R.drawable.zerotheme_calllog_incoming;
			    if (iDuration == 0) {
				holder.duration.setText("N/A");
			    }
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                resId = R.drawable.zerotheme_calllog_outgoing;
			    if (iDuration == 0) {
				holder.duration.setText("N/A");
			    }
                break;
            case CallLog.Calls.MISSED_TYPE:
                resId = R.drawable.zerotheme_calllog_missed;
                holder.duration.setText("N/A");
                break;
            default:
			    if (iDuration == 0) {
                holder.duration.setText("N/A");
			    }
                break;
            }
            holder.callType.setImageResource(resId);
           
        }
    }
    
    /**
     * The day label and time come from TimeFormatter; a date of zero or below leaves both views as
     * they were.
     */
    private void bindDate(CallLogViewHolder holder, long date, int pos){
        if(holder != null && date >0){
            
            String day = TimeFormatter.formatDay(date,0, true);
            String time = TimeFormatter.formatTime(date, true);
            if(holder.date!=null && day !=null){
            	// hide the day header when the previous row shows the same day
            	if (pos > 0 && lastDates.get(""+(pos - 1)) != null && ((String)lastDates.get(""+(pos - 1))).equals(day)){
					holder.date.setVisibility(View.GONE);
				}else{
                	holder.date.setVisibility(View.VISIBLE);
                	holder.date.setText(day);
				}
                // Stored after the comparison so the next position compares against this row. For
                // example, if rows 0 and 1 fall on the same day, row 0 shows the header and row 1
                // hides it.
                lastDates.put(""+pos, day);
            }
            
            if(holder.time !=null && time !=null){
                holder.time.setText(time);
            }
        }
    }

	/**
	 * Records the day label of every row of the cursor, so each row can tell whether the row
	 * above shows the same day, whatever order the rows are bound in.
	 */
	public void computeLastDates() {
		lastDates.clear();
		Cursor cursor = getCursor();
		if (cursor == null) {
			return;
		}
		// The loop ends when moveToPosition fails past the last row, so an empty cursor leaves the
		// map empty.
		for (int i = 0; cursor.moveToPosition(i); i++) {
			lastDates.put("" + i, TimeFormatter.formatDay(cursor.getLong(2), 0, true));
		}
	}

	/**
	 * Only read during binding; nothing here refreshes rows that are already drawn.
	 */
	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public SparseBooleanArray getCheckedItems() {
		// Created on first use, so callers always receive a non-null array.
		if (null == checkedItems) {
			checkedItems = new SparseBooleanArray();
		}
		return checkedItems;
	}

}

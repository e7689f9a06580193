/*
 * Handles taps on the call detail screen's popup menu. Item 0 adds the shown number to the
 * intercept phone-number table and toasts the outcome. Item 1 either clears an existing mark or
 * opens the mark dialog. Every tap first dismisses the popup, and each branch logs a tracking
 * event after acting. The listener reads and writes the activity's fields (popupMenu, phoneNumber,
 * phoneNumEntry) directly, so it must be built with the activity it serves.
 */
package com.jb.zerocontacts.calllog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.jb.godialer.R;
import com.jb.zerosms.background.pro.EventTracker;
import com.jb.zerocontacts.intercept.handler.PhoneManager;
import com.jb.zerocontacts.intercept.model.InterceptDBOpenHelper;
import com.jb.zerocontacts.intercept.model.PhoneNumEntry;

import java.util.ArrayList;
import java.util.List;

class CallDetailOptionClickListener implements AdapterView.OnItemClickListener {
    
    final CallDetailActivity activity;
    CallDetailOptionClickListener(CallDetailActivity activity){
        this.activity = activity;
    }
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        
        activity.popupMenu.dismiss();
        
        if(position== 0){//add to black list
            List<String> phoneNums = new ArrayList<String>();
            phoneNums.add(activity.phoneNumber);
            // Passes a one-element list and judges success by a non-empty returned list, so a null
            // or empty result shows the failure toast.
            List<PhoneNumEntry> addedItems = InterceptDBOpenHelper.getInstance(activity).addEntitiesToPhoneNumTable(phoneNums, 2, true, null);
            if(addedItems!=null && addedItems.size() >0){
                Toast.makeText(activity, activity.getString(R.string.add_to_blacklist), Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(activity, activity.getString(R.string.add_to_blacklist_failed), Toast.LENGTH_LONG).show();
            }
            EventTracker.logEvent("detail_black");
        }else if(position ==1 ){//mark phone
            // A mark type of -1 or 0 counts as unmarked, so those entries fall through to the mark
            // dialog instead of being cleared.
            if(activity.phoneNumEntry != null && //already marked
								  activity.phoneNumEntry.get_markType() != -1 && activity.phoneNumEntry.get_markType() != 0){
				// clear the existing mark
				PhoneNumEntry phoneNum = activity.phoneNumEntry.clone();
				// The clone is edited and saved, and the activity's entry is replaced only after
				// insertNumber returns; refreshContactInfo then redraws from the new entry.
				phoneNum.set_markType(-1);
				phoneNum.set_tag("");
				InterceptDBOpenHelper.getInstance(activity).insertNumber(phoneNum);
                activity.popupMenu = null;
                activity.phoneNumEntry = phoneNum;
                activity.refreshContactInfo();
			}else{// mark phone number
			    PhoneManager.showMarkDialog(activity, activity.phoneNumber);
			}
            EventTracker.logEvent("detail_mark");

        }
    }

}

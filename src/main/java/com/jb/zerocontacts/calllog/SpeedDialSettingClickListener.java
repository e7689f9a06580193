/*
 * Dialog button listener that opens SpeedDialSetActivity for the speed-dial slot chosen earlier.
 * It passes clickItem as "mClickItem" and showDialog as true, and does not read which button was
 * pressed.
 */
package com.jb.zerocontacts.calllog;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

import com.jb.zerocontacts.setting.SpeedDialSetActivity;

class SpeedDialSettingClickListener implements DialogInterface.OnClickListener {
    
    final RecentCallsFragment fragment;
    /**
     * Fixed when the dialog is built, so each listener serves one slot.
     */
    final int clickItem;
    SpeedDialSettingClickListener(RecentCallsFragment fragment, int clickItem){
        this.fragment = fragment;
        this.clickItem = clickItem;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
        try {
            Intent intent = new Intent(fragment.context, SpeedDialSetActivity.class);
            intent.putExtra("mClickItem", clickItem);
            intent.putExtra("showDialog", true);
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}

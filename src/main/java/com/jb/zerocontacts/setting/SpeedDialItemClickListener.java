package com.jb.zerocontacts.setting;

import android.content.DialogInterface;
import android.content.Intent;

import com.jb.zerocontacts.calllog.SelectCallLogActivity;

/**
 * A choice in a speed-dial slot's dialog: 0 pick a contact, 1 pick from the call log, 2 type a
 * number, 3 (set slots only) clear the slot.
 */
class SpeedDialItemClickListener implements DialogInterface.OnClickListener {
  final SpeedDialSetActivity activity;

  SpeedDialItemClickListener(SpeedDialSetActivity activity) {
    this.activity = activity;
  }

  public void onClick(DialogInterface dialog, int which) {
    if (which == 0) {
      activity.pickContact();
    } else if (which == 1) {
      Intent intent = new Intent(activity, SelectCallLogActivity.class);
      intent.putExtra(SelectCallLogActivity.SELECT_TYPE, SelectCallLogActivity.SELECT_TYPE_SINGLE);
      activity.startActivityForResult(intent, 1001);
    } else if (which == 2) {
      activity.showAddNumberDialog();
    } else if (which == 3) {
      activity.setSpeedDialNumber("", activity.clickedItem);
    }
  }
}

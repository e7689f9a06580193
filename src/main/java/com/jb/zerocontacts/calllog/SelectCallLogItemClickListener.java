/*
 * Handles taps in the call-log picker. In multi-select mode it toggles the row's checkbox, keeps
 * the adapter's checked positions and the activity's selected numbers in step, and shows the
 * selection container only while something is selected. In single-select mode it replaces the
 * selection with the tapped number and finishes the activity, returning that number under
 * "SELECTED_RESULT".
 */
package com.jb.zerocontacts.calllog;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

class SelectCallLogItemClickListener implements AdapterView.OnItemClickListener{
    
    final SelectCallLogActivity activity;
    SelectCallLogItemClickListener(SelectCallLogActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
    		long id) {
    	CallLogViewHolder holder = (CallLogViewHolder) view.getTag();
    	// getItem moves the adapter's cursor to this position, so column 1 is this row's number.
    	Cursor cursor = (Cursor) activity.adapter.getItem(position);
    	String number = cursor.getString(1);
		holder.checkBox.toggle();
		// select type 1 returns the single picked number at once
		if (activity.selectType != SelectCallLogActivity.SELECT_TYPE_SINGLE) {
			if (holder.checkBox.isChecked()) {
				activity.adapter.getCheckedPositions().add(position);
				activity.getSelectedList().add(number);
			} else {
				// Integer.valueOf makes this remove the matching value rather than the element at
				// index position.
				activity.adapter.getCheckedPositions().remove(Integer.valueOf(position));
				// Removes only the first equal string, so when two checked rows share a number,
				// unchecking one leaves one copy.
				activity.getSelectedList().remove(number);
			}

			if (activity.getSelectedList().size() > 0) {
				activity.listContainer.setVisibility(View.VISIBLE);
			} else {
				activity.listContainer.setVisibility(View.GONE);
			}
		} else {
			activity.getSelectedList().clear();
			activity.getSelectedList().add(number);
			activity.adapter.notifyDataSetChanged();
			// Copied into a new ArrayList because putStringArrayList requires that type.
			ArrayList request = new ArrayList();
			for (int i = 0; i < activity.getSelectedList().size(); i++) {
				request.add(activity.getSelectedList().get(i));
			}
			// The launching intent is reused as the result intent.
			Intent intent = activity.getIntent();
			Bundle mBundle = new Bundle();
			mBundle.putStringArrayList("SELECTED_RESULT",request);
			intent.putExtras(mBundle);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();

		}
	}

}

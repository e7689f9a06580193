/*
 * When a call-log row is long-pressed outside edit mode, switches the fragment into edit mode and
 * preselects the pressed row.
 */
package com.jb.zerocontacts.calllog;

import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.jb.zerosms.background.pro.EventTracker;

class RecentCallsContextMenuListener implements View.OnCreateContextMenuListener {
	final RecentCallsFragment fragment;

	RecentCallsContextMenuListener(RecentCallsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
		if(!fragment.editState){
			// Flags the click that follows this long press, so the item click listener does not
			// toggle the row that was just selected.
			fragment.skipNextClick = true;
			fragment.changeDisplayState(true);
			fragment.changeTopBarState(true, false);
			// Menu positions include the list headers, so the header count is subtracted to get
			// the adapter position; column 1 of that row is the number.
			int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position - fragment.recentListView.getHeaderViewsCount();
			String number = ((Cursor) fragment.recentAdapter.getItem(position)).getString(1);
			fragment.getSelectedList().add(number);
			fragment.recentAdapter.getCheckedPositions().add(position);
			fragment.updateBatchButtons();
			EventTracker.logEvent("long_log");
		}
	}
}

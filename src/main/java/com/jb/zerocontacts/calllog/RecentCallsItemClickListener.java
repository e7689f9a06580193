/*
 * Handles taps on recent-call rows. In edit mode, a tap toggles the row's check box and keeps the
 * checked positions and the selected numbers in step. Outside edit mode, a tap calls the row's
 * number.
 */
package com.jb.zerocontacts.calllog;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.jb.zerocontacts.dialer.ContactActions;
import com.jb.zerosms.background.pro.EventTracker;

class RecentCallsItemClickListener implements AdapterView.OnItemClickListener {
	final RecentCallsFragment fragment;

	RecentCallsItemClickListener(RecentCallsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CallLogViewHolder viewHolder = (CallLogViewHolder) view.getTag();
		// List positions include the headers; subtracting the header count gives the adapter row,
		// whose column 1 is the number.
		String number = ((Cursor) fragment.recentAdapter.getItem(position - fragment.recentListView.getHeaderViewsCount()))
				.getString(1);
		if(fragment.editState){
			// The tap right after a long press is skipped once, because the context menu listener
			// has already selected that row.
			if (!fragment.skipNextClick) {
				viewHolder.checkBox.toggle();
				if (viewHolder.checkBox.isChecked()) {
					fragment.recentAdapter.getCheckedPositions().add(Integer.valueOf(position - fragment.recentListView.getHeaderViewsCount()));
					fragment.getSelectedList().add(number) ;
				} else {
					fragment.recentAdapter.getCheckedPositions().remove(Integer.valueOf(position - fragment.recentListView.getHeaderViewsCount()));
					fragment.getSelectedList().remove(number) ;
				}
				fragment.updateBatchButtons();

				// Unchecking the last selected row leaves edit mode.
				if (fragment.getSelectedList().size() == 0) {
					fragment.changeTopBarState(false, false);
					fragment.onBackPressed();
				}
			}
			fragment.skipNextClick = false;
		}else{
			// Null or empty numbers are ignored.
			if (number == null || number.equals("")) {
			} else {
				ContactActions.getInstance().call(fragment.mainActivity, number);
				fragment.onDialDelNumLongClick();
				EventTracker.logEvent("call_log");
			}
		}
	}
}

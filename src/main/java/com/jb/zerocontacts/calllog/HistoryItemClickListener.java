package com.jb.zerocontacts.calllog;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

/**
 * Rows of the call detail's history: a long press starts select mode with that row checked; in
 * select mode a tap checks or unchecks a row, whose call-log id then joins or leaves the selection.
 */
class HistoryItemClickListener implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    final CallDetailActivity activity;
    final CallHistoryAdapter adapter;

    HistoryItemClickListener(CallDetailActivity activity, CallHistoryAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (!activity.inSelectMode) {
            activity.inSelectMode = true;
            adapter.resetCheckedItems();
            activity.setSelectMode(true);
            toggle(position);
        }
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.inSelectMode) {
            toggle(position);
        }
    }

    private void toggle(int position) {
        Cursor cursor = adapter.getCursor();
        if (cursor == null || !cursor.moveToPosition(position)) {
            return;
        }
        Long rowId = Long.valueOf(cursor.getLong(0));
        boolean checked = !adapter.getCheckedItems().get(position);
        adapter.getCheckedItems().put(position, checked);
        if (checked) {
            activity.selectedIds.add(rowId);
        } else {
            activity.selectedIds.remove(rowId);
        }
        adapter.notifyDataSetChanged();
    }
}

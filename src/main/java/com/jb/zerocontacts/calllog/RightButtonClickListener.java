package com.jb.zerocontacts.calllog;

import android.content.Intent;
import android.view.View;

/**
 * The right button of a recent-calls row: opens the call detail of the row's number.
 */
class RightButtonClickListener implements View.OnClickListener {

    final RecentCallsAdapter adapter;
    final CallLogViewHolder holder;

    RightButtonClickListener(RecentCallsAdapter adapter, CallLogViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, CallDetailActivity.class);
        intent.putExtra("phone_number", holder.number);
        intent.putExtra("num_key", holder.number);
        adapter.context.startActivity(intent);
    }
}

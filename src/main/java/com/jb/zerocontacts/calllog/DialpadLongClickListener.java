/*
 * Long-click handler for one dial pad key. It passes its position to onDialKeyLongPressed and
 * returns that result, which tells Android whether the long press was consumed.
 */
package com.jb.zerocontacts.calllog;

import android.view.View;

class DialpadLongClickListener implements View.OnLongClickListener {

    final DialpadAdapter adapter;
    final int position;

    DialpadLongClickListener(DialpadAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        return adapter.fragment.onDialKeyLongPressed(position);
    }
}

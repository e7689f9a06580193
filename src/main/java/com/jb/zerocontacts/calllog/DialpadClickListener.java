/*
 * Click handler for one dial pad key. It tells the fragment which position was pressed, and only
 * then calls startDialSearch.
 */
package com.jb.zerocontacts.calllog;

import android.view.View;

class DialpadClickListener implements View.OnClickListener {

    final DialpadAdapter adapter;
    final int position;

    DialpadClickListener(DialpadAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.fragment.onDialKeyPressed(position);
        adapter.fragment.startDialSearch();
    }
}

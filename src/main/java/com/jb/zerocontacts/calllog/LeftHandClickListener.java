/*
 * A click on the right-hand button shows the left-hand button, hides the right-hand one and stores
 * false under the dial hand-type preference.
 */
package com.jb.zerocontacts.calllog;

import android.view.View;

import com.jb.zerosms.ui.PrefUtil;

class LeftHandClickListener implements View.OnClickListener {

	final RecentCallsFragment fragment;

	LeftHandClickListener(RecentCallsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		fragment.leftHandButton.setVisibility(View.VISIBLE);
		fragment.rightHandButton.setVisibility(View.GONE);
		PrefUtil.getPrefs(fragment.context).edit().putBoolean("key_dial_dial_hand_type", false).commit();
	}
}

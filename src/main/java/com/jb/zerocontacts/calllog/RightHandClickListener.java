/*
 * A click on the left-hand button shows the right-hand button, hides the left-hand one and stores
 * true under the dial hand-type preference.
 */
package com.jb.zerocontacts.calllog;

import android.view.View;

import com.jb.zerosms.ui.PrefUtil;

class RightHandClickListener implements View.OnClickListener {

	final RecentCallsFragment fragment;

	RightHandClickListener(RecentCallsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View arg0) {
		fragment.leftHandButton.setVisibility(View.GONE);
		fragment.rightHandButton.setVisibility(View.VISIBLE);
		PrefUtil.getPrefs(fragment.context).edit().putBoolean("key_dial_dial_hand_type", true).commit();
	}
}

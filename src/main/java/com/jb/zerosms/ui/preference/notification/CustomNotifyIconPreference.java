/*
 * Shows a fixed notification drawable in the standard icon slot of this preference's row.
 */
package com.jb.zerosms.ui.preference.notification;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jb.godialer.R;
import com.jb.zerosms.modules.lang.widget.LangPreference;

public class CustomNotifyIconPreference extends LangPreference {

	private ImageView iconView;

	public CustomNotifyIconPreference(Context context) {
		super(context);
	}

	public CustomNotifyIconPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomNotifyIconPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void onBindView(View view) {
		super.onBindView(view);
		// The icon view is looked up again at each bind. setNotifyIcon does nothing until the
		// first bind has found it.
		iconView = (ImageView) view.findViewById(android.R.id.icon);
		setNotifyIcon();
	}

	private int getNotifyIconResource() {
		return R.drawable.state_notify_msg;
	}

	public void setNotifyIcon() {
		int resId = getNotifyIconResource();
		if (iconView != null) {
			iconView.setImageResource(resId);
			iconView.setVisibility(View.VISIBLE);
		}
	}
}

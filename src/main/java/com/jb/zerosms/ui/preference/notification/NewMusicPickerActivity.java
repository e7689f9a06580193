/*
 * Hosts a two-page ViewPager for picking a ringtone, with the system view at page 0 and the local
 * view at page 1. Tab taps and page swipes keep the tab colours in step and stop any preview. The
 * OK button does not save directly: it broadcasts a save action chosen by the static pickerMode,
 * which the last-touched page sets, and that page's receiver persists, returns the result and
 * finishes. onDestroy hands cleanup to both pages.
 */
package com.jb.zerosms.ui.preference.notification;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jb.godialer.R;
import com.jb.zerosms.gosmscom.GoSmsSkinActivity;

import java.util.ArrayList;
import java.util.List;

public class NewMusicPickerActivity extends GoSmsSkinActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener {

	private ViewPager viewPager;

	private RelativeLayout sysTab;
	private RelativeLayout localTab;

	private TextView sysTabText;
	private TextView localTabText;

	private ImageView sysTabIcon;
	private ImageView localTabIcon;
	private int activeColor = Color.parseColor("#00b3f6");
	private int inactiveColor = Color.parseColor("#3B3B3B");
	private int normalBackground = Color.parseColor("#ffffff");

	private MusicPickerPagerAdapter pagerAdapter;

	private List pages;

	private NewMusicPickerBaseView sysPicker;

	private NewMusicPickerBaseView customPicker;

	/**
	 * point of current tab's position Values:
	 * {@link #TAB_LOCAL_RINGTONE}, {@link #TAB_SYSTEM_RINGTONE}
	 */
	private int currentTab;
	/**
	 * Shared by both pages and this activity: whichever view last took a selection writes its tab
	 * constant here, and onClick reads it to pick the broadcast. Being static, it keeps its value
	 * across activity instances.
	 */
	protected static int pickerMode = 0;

	private Button okButton = null;

	public static final String PREF_KEY_MUSICPICKER_SELECT_POSITION = "pref_key_musicpicker_select_POSITION";
	public static final String PREF_KEY_MUSICPICKER_SELECT_TAB = "pref_key_musicpicker_select_tab";
	public static final int TAB_LOCAL_RINGTONE = 1;
	/**
	 * These values are also the ViewPager page indexes, so the order pages are added in onCreate
	 * must match them.
	 */
	public static final int TAB_SYSTEM_RINGTONE = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.music_picker_activity);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The last saved tab becomes the start page; a saved instance state overrides it below.
		currentTab = prefs.getInt(PREF_KEY_MUSICPICKER_SELECT_TAB,
				NewMusicPickerActivity.TAB_SYSTEM_RINGTONE);
		// 找到各个控件
		sysTab = (RelativeLayout) findViewById(R.id.relativelayout0);
		sysTabText = (TextView) findViewById(R.id.textview0);
		sysTabIcon = (ImageView) findViewById(R.id.imageview0);

		localTab = (RelativeLayout) findViewById(R.id.relativelayout1);
		localTabText = (TextView) findViewById(R.id.textview1);
		localTabIcon = (ImageView) findViewById(R.id.imageview1);

		// 注册监听器
		sysTab.setOnClickListener(this);
		localTab.setOnClickListener(this);

		// 获得Itemviews
		viewPager = (ViewPager) findViewById(R.id.container_view);

		pages = new ArrayList();
		sysPicker = new MusicPickerSysRingtoneView(this);
		customPicker = new MusicPickerLocalRingtoneView(this);

		pages.add(sysPicker);
		pages.add(customPicker);
		// 获得上一次坏境）
		if (savedInstanceState != null) {
			currentTab = savedInstanceState.getInt("current_tab");
		}

		pagerAdapter = new MusicPickerPagerAdapter(pages);
		viewPager.setAdapter(pagerAdapter);

		// 设置初始页，并设置监听事件

		viewPager.setCurrentItem(currentTab);
		// The listener is attached after the initial setCurrentItem, so showing the start page
		// does not run onPageSelected.
		viewPager.setOnPageChangeListener(this);
		updateTabColors(currentTab);
		okButton = (Button) findViewById(R.id.music_picker_ok);
		if (okButton != null) {
			okButton.setText(R.string.ok);
			okButton.setOnClickListener(this);
		}
	}

	// 滑动改变tab文字颜色
	private void updateTabColors(int position) {
		if (position == TAB_SYSTEM_RINGTONE) {
			sysTabText.setTextColor(activeColor);
			sysTabIcon.setBackgroundColor(activeColor);
			localTabText.setTextColor(inactiveColor);
			localTabIcon.setBackgroundColor(normalBackground);
		} else if (position == TAB_LOCAL_RINGTONE) {
			sysTabText.setTextColor(inactiveColor);
			sysTabIcon.setBackgroundColor(normalBackground);
			localTabText.setTextColor(activeColor);
			localTabIcon.setBackgroundColor(activeColor);
		}
	}

	public void onPageScrollStateChanged(int state) {

	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	/**
	 * Stopping both previews on every page change keeps a sound from one tab playing while the
	 * other is shown.
	 */
	public void onPageSelected(int position) {
		currentTab = position;
		updateTabColors(position);
		viewPager.setCurrentItem(position);
		pauseAll();
	}

	private void pauseAll() {
		if (sysPicker != null) {
			sysPicker.pause();
		}
		if (customPicker != null) {
			customPicker.pause();
		}
	}

	public void onClick(View v) {
		if (v.equals(okButton)) {
			Intent intent = new Intent();
			// pickerMode starts at 0, the system tab, so when no page has taken a selection the
			// system receiver handles the save.
			if (pickerMode == TAB_SYSTEM_RINGTONE) {
				intent.setAction(MusicPickerSysRingtoneView.INTENT_ACTION_SYS_SAVE);
			} else {
				intent.setAction("com.jb.zerosms.ui.preference.notification.LOCAL.SAVE");
			}
			// Both pages register receivers, but each listens for its own action, so only the
			// matching page saves.
			sendBroadcast(intent);
		} else if (v.equals(sysTab)) {
			updateTabColors(TAB_SYSTEM_RINGTONE);
			viewPager.setCurrentItem(TAB_SYSTEM_RINGTONE);
			pauseAll();
		} else if (v.equals(localTab)) {
			updateTabColors(TAB_LOCAL_RINGTONE);
			viewPager.setCurrentItem(TAB_LOCAL_RINGTONE);

			pauseAll();
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate under the same key.
		outState.putInt("current_tab", currentTab);
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseAll();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// destroy stops previews and, for the system page, closes its cursor and unregisters its
		// save receiver.
		if (sysPicker != null) {
			sysPicker.destroy();
		}
		if (customPicker != null) {
			customPicker.destroy();
		}
	}

}

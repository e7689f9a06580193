package com.jb.zerosms.ui.preference.notification;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the ringtone picker: each page is one of the given views, in list order.
 */
class MusicPickerPagerAdapter extends PagerAdapter {
	final List pages;

	MusicPickerPagerAdapter(List pages) {
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View page = (View) pages.get(position);
		if (page.getParent() == null) {
			container.addView(page);
		}
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

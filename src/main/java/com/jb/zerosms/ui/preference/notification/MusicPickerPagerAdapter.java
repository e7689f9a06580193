package com.jb.zerosms.ui.preference.notification;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Shows the picker's page views in the ViewPager, in list order: the list index is the page
 * index.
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

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

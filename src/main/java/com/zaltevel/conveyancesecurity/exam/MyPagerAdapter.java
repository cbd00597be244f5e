/*
 * Serves a fixed list of prepared views to a ViewPager, one page per entry in list order. Each
 * view is its own page key: it is added to the container when the pager asks for its position and
 * removed when the pager drops it.
 */
package com.zaltevel.conveyancesecurity.exam;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 按顺序显示给定页面的适配器
 */
public class MyPagerAdapter extends PagerAdapter {

	/**
	 * The caller's list itself; getCount and instantiateItem read it on every call.
	 */
	private List<View> mListViews;

	public MyPagerAdapter(List<View> listViews) {
		this.mListViews = listViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}

/*
 * Feeds a ViewPager from a fixed list of ready-made views: a page is added by position when shown
 * and removed by position when dropped. The View object itself serves as the page key.
 */
package com.obsarex.licaiwu.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * ViewPager 的视图适配器
 */
public class ContextViewPagerAdapter extends PagerAdapter {
	private List<View> views;
	private Context context;

	public ContextViewPagerAdapter(List<View> views, Context context) {
		// The list is kept by reference, so changes the caller makes to it change the pages and
		// the count.
		this.views = views;
		this.context = context;
	}

	/**
	 * The view is removed by position, so the list order must not change while pages are shown.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	/**
	 * The page key is the View itself, which is why isViewFromObject compares by identity.
	 */
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(views.get(position));
		return views.get(position);
	}

	@Override
	public int getCount() {
		// One page per view in the list; an empty list gives no pages.
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}

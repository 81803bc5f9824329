/*
 * Serves a fixed list of prebuilt page views to a ViewPager. instantiateItem adds the page at that
 * position to the pager and returns the view itself as the page key, so isViewFromObject can
 * compare by identity, and destroyItem removes the same view. The container is cast to ViewPager
 * in both calls.
 */
package com.obsarex.licaiwu.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<View> pages;

	public ViewPagerAdapter(List<View> pages) {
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
	public void destroyItem(View container, int position, Object object) {
		ViewPager pager = ((ViewPager) container);
		pager.removeView(pages.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager pager = ((ViewPager) container);
		pager.addView(pages.get(position));
		return pages.get(position);
	}

}

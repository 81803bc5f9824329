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
		this.views = views;
		this.context = context;
	}

	/**
	 * The view is removed by position, so the list order must not change while pages are shown.
	 */
	@Override
	public void destroyItem(View arg0, int arg1, Object arg2) {
		((ViewPager) arg0).removeView(views.get(arg1));
	}

	/**
	 * The page key is the View itself, which is why isViewFromObject compares by identity.
	 */
	@Override
	public Object instantiateItem(View arg0, int arg1) {
		((ViewPager) arg0).addView(views.get(arg1));
		return views.get(arg1);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}

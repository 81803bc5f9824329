/*
 * Shows a looping image banner. A ViewPager's adapter holds one placeholder page at each end
 * around the real pages, and a row of dots shows one dot per real page, with optional timed
 * auto-scroll. setBannerAdapter builds the dots and opens page 1. PageChangeListener moves the
 * marked dot and jumps from either placeholder to the matching real page. ScrollHandler advances
 * one page per message and queues the next.
 */
package com.obsarex.licaiwu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 可设定边框动画的banner
 * 
 */
public class BannerView extends RelativeLayout {


	private Context context;
	private ViewPager viewPager;
	private List<View> indicators;

	private static int dotSize = 12;

	/**
	 * Each BannerView has its own scrollHandler and indicatorLayout, so two banners shown at once
	 * keep their own dots and auto-scroll.
	 */
	private Handler scrollHandler;
	public static final int MSG_SCROLL = 0;
	public static final int DEFAULT_DELAY = 5000;
	/**
	 * Used for every scroll after the first and never changed here, so startAutoScroll(int) sets
	 * only the first delay.
	 */
	private long delayTime = DEFAULT_DELAY;
	/**
	 * 两边边框是否显示动画
	 */
	private boolean borderAnimation = false;

	public LinearLayout indicatorLayout;

	public void startAutoScroll() {
		startAutoScroll(DEFAULT_DELAY);
	}

	public void startAutoScroll(int delayTimeInMills) {
		scheduleScroll(delayTimeInMills);
	}

	public void stopAutoScroll() {
		scrollHandler.removeMessages(MSG_SCROLL);
	}

	private void scheduleScroll(long delayTimeInMills) {
		// Removing first keeps at most one MSG_SCROLL queued, so repeated start calls do not speed
		// up scrolling.
		scrollHandler.removeMessages(MSG_SCROLL);
		scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, delayTimeInMills);
	}

	/**
	 * 设定Banner边框是否有切换动画
	 * 
	 * @param isBorderAnimation
	 */
	public void setBorderAnimation(Boolean isBorderAnimation) {

		borderAnimation = isBorderAnimation;
	}

	public BannerView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public BannerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		View rootView = LayoutInflater.from(this.context).inflate(R.layout.view_banner, this);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewPage);
		indicatorLayout = (LinearLayout) rootView.findViewById(R.id.indicateLayout);
		scrollHandler = new ScrollHandler();
	}

	public void setBannerImage(Drawable image, String imageUrl) {
		if (viewPager != null) {
			// The adapter must be a BannerAdapter or this cast throws ClassCastException. With no
			// adapter set, the call does nothing.
			BannerAdapter adapter = (BannerAdapter) viewPager.getAdapter();
			if (adapter != null) {
				adapter.setBannerImage(image, imageUrl);
			}
		}
	}

	public void setBannerAdapter(PagerAdapter pagerAdapter) {

		viewPager.setAdapter(pagerAdapter);

		// Two pages are placeholders, so a 5-page adapter gives 3 dots. The adapter needs at least
		// 3 pages; with fewer there is no dot, and getChildAt(0) below returns null.
		int count = pagerAdapter.getCount() - 2;
		indicators = new ArrayList<View>(count);
		indicatorLayout.removeAllViews();

		for (int i = 0; i < count; i++) {
			View v = new View(context);
			// Densities 320, 480 and 640 dpi give 12, 15 and 18 px dots. Other densities keep
			// whatever size was set last, since dotSize is static.
			switch (AppConfig.screenDensityDpi) {
			case 320:
				dotSize = 12;
				break;
			case 480:
				dotSize = 15;
				break;
			case 640:
				dotSize = 18;
				break;

			default:
				break;
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
			params.gravity = Gravity.CENTER;
			params.leftMargin = 5;
			params.rightMargin = 5;

			v.setLayoutParams(params);
			// Every dot starts as dot_focused. dot_normal marks the current page, both here and in
			// updateIndicator.
			v.setBackgroundResource(R.drawable.dot_focused);
			indicators.add(v);
			indicatorLayout.addView(v);
		}

		indicatorLayout.getChildAt(0).setBackgroundResource(R.drawable.dot_normal);
		viewPager.setOnPageChangeListener(new PageChangeListener());
		// Item 1 is the first real page, which matches dot 0 and the listener's starting
		// lastPosition.
		viewPager.setCurrentItem(1);
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		private int lastPosition = 0;

		public PageChangeListener() {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			int currentPosition = position;
			int indicaterPositon = 0;

			// 首尾为循环用的占位页，选中时跳回对应的真实页
			if (position == 0) {
				// With 5 pages (real pages 1 to 3): position 0 jumps to page 3 and dot 2, position
				// 4 jumps to page 1 and dot 0, and position 2 marks dot 1.
				indicaterPositon = currentPosition = viewPager.getAdapter().getCount() - 2;
				indicaterPositon = indicaterPositon - 1;
			} else if (position == viewPager.getAdapter().getCount() - 1) {
				indicaterPositon = 0;
				currentPosition = 1;
			} else {
				indicaterPositon = position - 1;
			}
			updateIndicator(lastPosition, indicaterPositon);
			lastPosition = indicaterPositon;
			if (position != currentPosition) {
				// The jump is not animated and fires onPageSelected again for the real page, which
				// marks the same dot.
				viewPager.setCurrentItem(currentPosition, false);
			}
		}
	}

	private void updateIndicator(int indicaterOldPositon, int indicaterPositon) {
		// The old dot is reset before the new one is set, so when both indices are equal the dot
		// ends as dot_normal.
		indicators.get(indicaterOldPositon).setBackgroundResource(R.drawable.dot_focused);
		indicators.get(indicaterPositon).setBackgroundResource(R.drawable.dot_normal);
	}

	private void scrollToNext() {
		PagerAdapter adapter = viewPager.getAdapter();
		int currentItem = viewPager.getCurrentItem();

		if (adapter != null) {
			int totalCount = adapter.getCount();
			// With one page or none there is no movement, though ScrollHandler still reschedules.
			if (totalCount > 1) {
				if (currentItem == totalCount - 1) {
					// From the last page it wraps to 0, animated only when borderAnimation is set;
					// every other step animates.
					viewPager.setCurrentItem(0, borderAnimation);
				} else {
					viewPager.setCurrentItem(currentItem + 1, true);
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	public class ScrollHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SCROLL:
				scrollToNext();
				scheduleScroll(delayTime);
				break;
			default:
				break;
			}
		}
	}
}

/*
 * Shows a three-page guide in a ViewPager and swaps an indicator image as each page is selected.
 * The start button inside the last page opens MainActivity, closes this screen and stores isFirst
 * as false, so WelcomeActivity routes to MainActivity from then on.
 */
package com.obsarex.licaiwu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.adapter.ViewPagerAdapter;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏页面
 */
public class SplashActivity extends Activity {

	private ViewPager guidePager;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * The order of this list is the page order, so positions 0 to 2 map to the three layouts in
	 * the order they are added.
	 */
	private List<View> guideViews;
	private View guideViewOne;
	private View guideViewTwo;
	private View guideViewThree;
	private View guideViewFour;
	private ImageView pageIndicator;
	private ImageView startButton;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		context = this;
		initGuide();
	}

	@SuppressWarnings("deprecation")
	public void initGuide() {

		// 加载欢迎页面图片
		guideViewTwo = LinearLayout.inflate(this, R.layout.guide_view02, null);
		guideViewThree = LinearLayout.inflate(this, R.layout.guide_view03, null);
		guideViewFour = LinearLayout.inflate(this, R.layout.guide_view04, null);

		// 欢迎页面添加View并从欢迎按钮进入首页
		guideViews = new ArrayList<View>();
		guideViews.add(guideViewTwo);
		guideViews.add(guideViewThree);
		guideViews.add(guideViewFour);
		// The indicator belongs to the activity layout, not to a page, so it stays on screen while
		// the pages swipe.
		pageIndicator = (ImageView) findViewById(R.id.page0);
		// The button is looked up inside the last page's view, so it can only be reached on that
		// page.
		startButton = (ImageView) guideViewFour.findViewById(R.id.splash_start);
		startButton.setImageDrawable(getResources().getDrawable(
				R.drawable.splash_four));
		// 开始按钮作为第四个图片的一部分并对其设置一个点击事件
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
				// finish() only schedules the close, so this save and the transition below still
				// run.
				SharedPreferencesUtils.saveBoolean(context, "isFirst", false);
				SplashActivity.this.overridePendingTransition(
						R.anim.push_right_in, R.anim.push_left_out);
			}
		});

		// 欢迎页监听事件和适配器的初始化
		pagerAdapter = new ViewPagerAdapter(guideViews);
		guidePager = (ViewPager) findViewById(R.id.splash_viewpager);
		guidePager.setAdapter(pagerAdapter);
		guidePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@SuppressWarnings("deprecation")
			@Override
			public void onPageSelected(int whichPage) {
				// Positions 0 to 2 match the three guide views. Any other position leaves the
				// indicator unchanged.
				switch (whichPage) {
				case 0:
					pageIndicator.setImageDrawable(getResources().getDrawable(
							R.drawable.splash_one));
					break;
				case 1:
					pageIndicator.setImageDrawable(getResources().getDrawable(
							R.drawable.splash_two));
					break;
				case 2:
					pageIndicator.setImageDrawable(getResources().getDrawable(
							R.drawable.splash_three));
					break;
				default:
					break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}
}

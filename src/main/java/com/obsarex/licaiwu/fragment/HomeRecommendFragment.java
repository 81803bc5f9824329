/*
 * Home-page recommendation view. It fetches one recommended product from the server, or reads the
 * last cached response when offline, and binds it to the rate circle, the three info texts, the
 * buy button and a banner carousel. Pull-to-refresh triggers the same fetch. The callback compares
 * the new response with the cached raw JSON, and it rewrites the cache only when they differ.
 * Banner pictures start as a placeholder in bannerItems, and each one is swapped in when
 * ImageLoader delivers it, matched by URL. The rate circle counts up on a Timer, and onStop
 * cancels it.
 */
package com.obsarex.licaiwu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.BannerViewActivity;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.activity.product.CommonProductDetailActivity;
import com.obsarex.licaiwu.model.FineRecomment;
import com.obsarex.licaiwu.model.KeyValuePair;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.DataCache;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.ImageLoader;
import com.obsarex.licaiwu.util.ToastUtils;
import com.obsarex.licaiwu.view.BannerAdapter;
import com.obsarex.licaiwu.view.BannerView;
import com.obsarex.licaiwu.view.CricleView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

// 精选推荐
@SuppressLint("ShowToast")
public class HomeRecommendFragment extends Fragment implements View.OnClickListener {

	/**
	 * The scrollable child of pullRefresh, taken from it in initViews.
	 */
	ScrollView scrollView;

	private TextView minTenderText;
	// 期限
	private TextView minDayText;
	// 还款方式
	private TextView repayText;

	// 无图片
	private ImageView bannerPlaceholder;
	// 加载图片
	private List<KeyValuePair<String, Drawable>> bannerItems;
	private BannerView bannerView;

	private Button buyButton;
	/**
	 * Rebuilt from basePath plus each attach path in bindData, and emptied in onPause.
	 */
	private ArrayList<String> bannerUrls = new ArrayList<String>();

	// CricleView
	CricleView progressView;
	/**
	 * Last parsed recommendation. It is null until a load or cache read succeeds, and the buy
	 * button and banner clicks read it.
	 */
	FineRecomment recommend;
	private DataCache cache;
	// 上下拉刷新
	PullToRefreshScrollView pullRefresh;
	/**
	 * True only while a pull-to-refresh load runs, so the "already latest" toast is not shown for
	 * ordinary loads.
	 */
	private boolean refreshing = false;
	private Activity activity;

	/**
	 * The timer and counter survive between binds, so a new animation can go on from the value
	 * already reached.
	 */
	private Timer progressTimer;
	private int progressValue = 0;

	
	
	@Override
	public void onPause() {
		// Stops automatic banner paging while the fragment is not in the foreground.
		bannerView.stopAutoScroll();
		bannerUrls.clear();
		super.onPause();
	}




	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_sreach, null);
		activity = getActivity();
		initViews(v);
		return v;
	}

	private void initViews(View v) {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		cache = DataCache.get(activity);
		bannerPlaceholder = (ImageView) v.findViewById(R.id.base_viewpage);
		buyButton = (Button) v.findViewById(R.id.honme_buy_now_btn);
		buyButton.setOnClickListener(this);
		repayText = (TextView) v.findViewById(R.id.wayzhai_tv);
		bannerView = (BannerView) v.findViewById(R.id.home_viewpage);
		progressView = (CricleView) v.findViewById(R.id.progressbar);
		minTenderText = (TextView) v.findViewById(R.id.min_tender_textview);
		minDayText = (TextView) v.findViewById(R.id.min_day_textview);
		pullRefresh = (PullToRefreshScrollView) v
				.findViewById(R.id.mScrollView);
		// 上下拉刷新
		pullRefresh
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// With no network the refresh is ended at once, so the pull indicator does
						// not keep spinning.
						if (CommonUtils.checkNetworkAvailable(activity)) {
							refreshing = true;
							loadData();
						} else {
							pullRefresh.onRefreshComplete();
						}
					}
				});
		scrollView = pullRefresh.getRefreshableView();
	}
	@Override
	public void onClick(View v) {

		Intent i = new Intent();
		switch (v.getId()) {
		// 立即投资
		case R.id.honme_buy_now_btn:
			if (CommonBaseActivity.isNetworkConnected(activity)) {
				// Opens the product page only once data has loaded and it carries a borrow id.
				if (recommend != null && recommend.getBorroId() != null) {
					i.putExtra("proId", recommend.getBorroId());
					i.setClass(getActivity(), CommonProductDetailActivity.class);
					startActivity(i);
					getActivity().overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
				} else {
					Toast.makeText(activity, "数据缺失", 100).show();
				}
			} else {
				ToastUtils.show(activity, "请连接网络", Toast.LENGTH_LONG);
			}
			break;
		default:
			break;
		}

	}
	
	public void showBanners(ArrayList<String> picsArr) {
		(bannerItems = new ArrayList<KeyValuePair<String, Drawable>>()).clear();
		Drawable noImage = getResources().getDrawable(R.drawable.banner);
		int i = 0;
		
		for (i = 0; i < picsArr.size(); i++) {
			bannerItems.add(new KeyValuePair<String, Drawable>(picsArr.get(i),
					noImage));
		}
		// With no URLs, no adapter is set and the carousel keeps whatever it showed before.
		if (picsArr.size() != 0) {
			final BannerAdapter viewPagerAdapter = new BannerAdapter(getActivity(),
					picsArr);
			viewPagerAdapter.setBannerItemListener(new BannerAdapter.BannerItemListener() {
				@Override
				public void onBindImage(ImageView banner, int position) {
					// Ignores positions outside the list, so a stale or out-of-range index does
					// not throw.
					if ((bannerItems != null) && (position >= 0)
							&& (position < bannerItems.size())) {
						banner.setImageDrawable(bannerItems.get(position).Value);
						banner.setScaleType(ImageView.ScaleType.FIT_XY);
					}
				}

				@Override
				public void onBannerClick(ImageView banner, int position) {
					if (CommonBaseActivity.isNetworkConnected(activity)) {

						// Position indexes recommend's banner list, which matches picsArr because
						// bindData builds the URLs in that order. Link status 0 opens the external
						// link in a web view, 1 opens the product page, and any other value does
						// nothing.
						switch (recommend.getDate().get(position)
								.getLinkStatus()) {
						case 0:
							String urlWeb = recommend.getDate().get(position)
									.getExternal_link_title();
							if (urlWeb == null || "".equals(urlWeb)) {
								Toast.makeText(activity, "数据缺失", 100).show();
							} else {

								Intent intent = new Intent(getActivity(),
										BannerViewActivity.class);
								intent.putExtra("bannerUrl", recommend
										.getDate().get(position)
										.getExternal_link_title());
								intent.putExtra("webType", 1);
								intent.putExtra("title", recommend.getDate()
										.get(position).getContent_title());
								startActivity(intent);
								getActivity().overridePendingTransition(
										R.anim.push_right_in,
										R.anim.push_left_out);
							}
							break;
						case 1:
							if (recommend.getDate().get(position)
									.getContentBorrowId() != 0) {
								Intent i = new Intent();
								i.putExtra("proId",
										""
												+ recommend.getDate()
														.get(position)
														.getContentBorrowId());
								i.setClass(getActivity(),
										CommonProductDetailActivity.class);
								startActivity(i);
								getActivity().overridePendingTransition(
										R.anim.push_right_in,
										R.anim.push_left_out);
							} else {
								Toast.makeText(activity, "数据缺失", 100).show();
							}
							break;
						}
					}

				};
			});
			bannerView.setBannerAdapter(viewPagerAdapter);
			final int picCount = picsArr.size();
			for (i = 0; i < picCount; i++) {			
					// loadDrawable may hand back a cached drawable at once; otherwise the callback
					// arrives later with the loaded image.
					Drawable cachedImage = ImageLoader.getInstance().loadDrawable(picsArr.get(i),
							new ImageLoader.ImageLoadCallback() {
								@Override
								public void onImageLoaded(Drawable imageDrawable, String imageUrl) {
									if ((imageDrawable == null)
											|| (bannerItems == null)) {
										return;
									}
									// The entry is found by URL, ignoring case, because the
									// callback does not know which index it was requested for.
									for (int i = 0; i < bannerItems.size(); i++) {
										if (bannerItems.get(i).Key.equalsIgnoreCase(imageUrl)) {
											bannerItems.get(i).Value = imageDrawable;
											bannerView.setBannerImage(imageDrawable,
													imageUrl);
											break;
										}
									}
								}
							});
					// A drawable returned at once is applied directly at the same index as its
					// URL.
					if ((cachedImage != null) && (bannerItems != null) && (i < bannerItems.size())) 
					{
						bannerItems.get(i).Value = cachedImage;
						bannerView.setBannerImage(cachedImage, picsArr.get(i));
					}
			}
			

		}
	}


	@Override
	public void onStart() {
		super.onStart();
		// Offline, the cached raw response is parsed instead. Any failure, such as an empty cache,
		// is swallowed, so recommend keeps its earlier value and nothing is bound if it is still
		// null.
		if (CommonBaseActivity.isNetworkConnected(activity)) {
			loadData();
		} else {
			try {
			RespondJson  json= JSON.parseObject(cache.getAsString("jsonString"), RespondJson.class);
			recommend = JSON.parseObject(json.getData(), FineRecomment.class);

			} catch (Exception e) {
			}
			if (recommend != null) {
				bindData(recommend);
			}
		}
	}
	public void loadData(){
		HttpTask task = new HttpTask();
		task.getWithListener("https://mobile2.wealth-app.example:8448/borrow/fineRecommendation.mp", responseCallback);
	}
	private HttpTask.HttpCallback responseCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			// A literal "fail" means the request failed, so only the pull indicator is ended.
			if (!"fail".equals(result)) {
							
				RespondJson reply = JSON.parseObject(result, RespondJson.class); 
				String status =reply.getStatus();
				// Status "1" is success; any other status shows the server's message.
				if("1".equals(status)){
					pullRefresh.onRefreshComplete();
					String cachedJson ="";
					try {
						// If reading the cache throws, cachedJson keeps its initial value and the
						// new response is stored as if nothing were cached.
						cachedJson = cache.getAsString("jsonString");
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					recommend = JSON.parseObject(reply.getData(), FineRecomment.class);
					if(!("".equals(cachedJson))){
						// An identical response is only rebound, with the "already latest" toast
						// for a pull refresh. A changed one replaces the cached object and raw
						// string before binding.
						if(result.equals(cachedJson)){
							bindData(recommend);
							if(refreshing){
								ToastUtils.show(activity, "已经是最新数据", Toast.LENGTH_LONG);
							}
							refreshing=false;
						}else{
							// Stores the parsed object under its own key with 18000 as the cache's
							// time argument; the raw string under "jsonString" is what later loads
							// compare against.
							cache.putObject("fineRecommnets",recommend,18000);
							cache.put("jsonString",result);
							bindData(recommend);							
						}
					}else{
						cache.putObject("fineRecommnets",recommend,18000);
						cache.put("jsonString",result);
						bindData(recommend);
					}
				}else{
					Toast.makeText(activity,reply.getMsg(), 300).show();
					pullRefresh.onRefreshComplete();
					refreshing=false;
				}
			}else{
				pullRefresh.onRefreshComplete();
			}
		}
	};
	
	// 1.数据解析、判断
	private void bindData(FineRecomment ds) {
		// The button is updated even when the rate is missing and the rest of the binding is
		// skipped.
		updateBuyButton(ds);
		if (ds.getAnnual_interest_rate() != null) {
			
			if(ds.getAnnual_interest_rate()!=null){
				progressView.setTextProgess(ds.getAnnual_interest_rate());
			}
			
			progressView.setProgress(Integer.parseInt(ds.getProgress_borrow().substring(0,1))*100);
			animateProgress(ds.getProgress_borrow());		
			// Drops the last three characters of the minimum amount, so "1000.00" becomes
			// "起投金额1000元".
			String startSum="起投金额"+ds.getMin_amount().substring(0,ds.getMin_amount().length()-3)+"元";				
			SpannableString styledText = new SpannableString(startSum);
			// The four-character label gets the large style and the rest the small one; the two
			// texts below split after their two-character labels in the same way.
			styledText.setSpan(new TextAppearanceSpan(getActivity(),																											
					R.style.style_home_rate_text), 0, 4,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText.setSpan(new TextAppearanceSpan(getActivity(),
					R.style.style_home_rate_text_small), 4, startSum.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			minTenderText
					.setText(styledText, TextView.BufferType.SPANNABLE);
			
			String timeLimit="期限"+ds.getBorrow_time_limit()+"天";
			SpannableString styledText1 = new SpannableString(timeLimit);
			styledText1.setSpan(new TextAppearanceSpan(getActivity(),
					R.style.style_home_rate_text), 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledText1.setSpan(new TextAppearanceSpan(getActivity(),
					R.style.style_home_rate_text_small), 2, timeLimit.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			minDayText
					.setText(styledText1, TextView.BufferType.SPANNABLE);
			
			String repayback="计息D+1";
			SpannableString repaybackText = new SpannableString(repayback);
			repaybackText.setSpan(new TextAppearanceSpan(getActivity(),
					R.style.style_home_rate_text), 0, 2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			repaybackText.setSpan(new TextAppearanceSpan(getActivity(),
					R.style.style_home_rate_text_small), 2, repayback.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			repayText
					.setText(repaybackText, TextView.BufferType.SPANNABLE);
			
			

			// 轮播图数据解析
				bannerUrls.clear();
				// Each banner URL is basePath joined to that item's attach path.
				int bannerSize = ds.getDate().size();
				if (bannerSize > 0) {
					for (int i = 0; i < bannerSize; i++) {
						bannerUrls.add(ds.getBasePath()
								+ ds.getDate().get(i).getAttach_path());
					}
					// Auto-paging only starts when there is more than one banner to cycle through.
					if (bannerSize > 1) {
						bannerView.startAutoScroll();
					}
					bannerPlaceholder.setVisibility(View.GONE);
					bannerView.setVisibility(View.VISIBLE);
					showBanners(bannerUrls); 
					} else {
					bannerPlaceholder.setVisibility(View.VISIBLE);
					bannerView.setVisibility(View.GONE);
				}
			} else {
				// 利率圆圈未开始的
				progressView.setTextProgess("75");
				progressView.setProgress(14);
			}
		}
	
	// 利率圆圈动画
	public void animateProgress(String progress) {		
		 // A progress of "0.85" gives a target of 85 steps, and a target of zero or less leaves
		 // the circle untouched.
		 final int intProgress=(int) (CommonUtils.toDouble(progress)*100);
		if (intProgress > 0) {
			// Going back to 0 happens only when the counter has passed the new target; otherwise
			// counting goes on from the current value.
			if (progressValue > intProgress) {
				progressValue = 0;
			}		
				if (progressValue == intProgress) {
					progressView
							.setProgress(progressValue);
				} else {
					// Ticks every 59 ms, one step at a time, until the target. Example: 85 steps
					// take about 5 s. A timer still counting from an earlier bind is stopped first,
					// so only one timer counts.
					if (progressTimer != null) {
						progressTimer.cancel();
					}
					progressTimer = new Timer();
					progressTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							progressValue++;
							progressView
									.setProgress(progressValue);
							// The counter starts at or below the target and grows by one, so it
							// reaches the target exactly and the timer stops there.
							if (progressValue == intProgress) {
								progressTimer.cancel();
							}
						}
					}, 0, 59);
				}
			}
	}

	public void updateBuyButton(FineRecomment ds) {

		buyButton.setBackgroundResource(R.drawable.btn_bg);
		int borrowStatus=ds.getBorrowStatus();
		// Status 2 is open for sale once its publish time is earlier than now, and counts as
		// coming soon otherwise. Any other status uses the neutral background, and statuses 4, 5
		// and 6 each get their own label.
		if (borrowStatus== 2) {
			if (CommonUtils.isLessThan(ds.getPublishDateTime(), CommonUtils.getTimestamp())) {
				buyButton.setBackgroundResource(R.drawable.bg_solid);
				buyButton.setText("立即抢购");
			} else {
				buyButton.setBackgroundResource(R.drawable.bg_solid_delay);
				buyButton.setText("即将开始");
			}
		} else {
			buyButton.setBackgroundResource(R.drawable.bg_solid_nor);
			if (borrowStatus == 4) {
				buyButton.setText("已售罄");
			} else if (borrowStatus == 5) {
				buyButton.setText("还款中");
			} else if (borrowStatus == 6) {
				buyButton.setText("已结束");
			}
		}
	}


	@Override 
	public void  onStop() {
		// Cancelling here stops ticking while the fragment is hidden; progressValue is kept, and
		// the next bind goes on from it.
		if(progressTimer!=null){
			progressTimer.cancel();
		}		
		super.onStop();
	}
}

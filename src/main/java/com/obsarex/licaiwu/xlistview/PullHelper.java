/*
 * Adds a pull-down header and a pull-up or tap-to-load footer to a ListView and drives both from
 * the list's touch events. The host list passes every MotionEvent to onTouchEvent before its own
 * handling. Moves grow the header content's height or the footer's bottom padding, and the release
 * decides whether the listener's onRefresh or onLoadMore runs. The host then calls stopRefresh or
 * stopLoadMore once its data arrives. The refreshing and loading flags keep the hints from going
 * back to the normal text while that work is pending.
 */
package com.obsarex.licaiwu.xlistview;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renbevex.licaiwu.R;

/**
 * XListView与XExpandableListView共用：列表头部下拉刷新，底部上拉（或点击底部）加载更多
 */
class PullHelper {

	/** 手指移动距离与头部、底部被拉开距离之比 */
	private static final float OFFSET_RATIO = 1.8f;
	/** 底部上拉超过此距离（px）松手即加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private ListView listView;
	private XListView.IXListViewListener listener;
	private View headerView, headerContent, footerView, footerContent, footerProgress;
	private TextView headerHint, headerTime, footerHint;
	/** 头部内容的布局参数：列表把高度为0的头部按内容量高，所以拉开的是头部内容 */
	private ViewGroup.LayoutParams headerParams;
	/** 头部内容的高度：拉开超过它松手即刷新，刷新中头部停在这个高度 */
	private int headerHeight;
	/**
	 * Current bottom padding of the footer in px; 0 means the footer is not being pulled.
	 */
	private int footerPull;
	private boolean pullRefreshEnable = true, pullLoadEnable = true;
	private boolean refreshing, loading;
	/**
	 * -1 means no gesture is in progress; it is reset on every release.
	 */
	private float lastY = -1;

	PullHelper(ListView listView) {
		this.listView = listView;
		LayoutInflater inflater = LayoutInflater.from(listView.getContext());

		headerView = inflater.inflate(R.layout.xlistview_header, null);
		headerHint = (TextView) headerView.findViewById(R.id.xlistview_header_hint_textview);
		headerTime = (TextView) headerView.findViewById(R.id.xlistview_header_time);
		headerContent = headerView.findViewById(R.id.xlistview_header_content);
		headerParams = headerContent.getLayoutParams();
		// The height from the layout becomes the refresh threshold and then the height is set to
		// 0, so the list starts with the header closed. With a layout height of 60 px, releasing
		// once the header is open past 60 px starts a refresh.
		headerHeight = headerParams.height;
		headerParams.height = 0;
		listView.addHeaderView(headerView);

		footerView = inflater.inflate(R.layout.xlistview_footer, null);
		footerContent = footerView.findViewById(R.id.xlistview_footer_content);
		footerProgress = footerView.findViewById(R.id.xlistview_footer_progressbar);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		// Only the footer's content is hidden here; footerView stays in the list and keeps its
		// click listener.
		footerContent.setVisibility(View.GONE);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		listView.addFooterView(footerView);
	}

	void setListener(XListView.IXListViewListener listener) {
		this.listener = listener;
	}

	void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	/**
	 * 打开时显示底部“查看更多”，关闭时隐藏底部
	 */
	void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Resets the loading state first, so turning load-more off never leaves the spinner
		// showing.
		stopLoadMore();
		footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	void showFooter() {
		footerContent.setVisibility(View.VISIBLE);
	}

	void dismissFooter() {
		footerContent.setVisibility(View.GONE);
	}

	void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	void stopRefresh() {
		refreshing = false;
		headerHint.setText(R.string.xlistview_header_hint_normal);
		// Closing the header back to 0 also ends the state in which a release keeps it open at
		// headerHeight.
		setHeaderHeight(0);
	}

	void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(View.GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/**
	 * 列表的onTouchEvent先交给这里
	 */
	void onTouchEvent(MotionEvent ev) {
		// Covers a gesture whose ACTION_DOWN never reached this method, so the first MOVE gives a
		// delta of 0 instead of a jump measured from -1.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Finger movement is divided by OFFSET_RATIO: a 90 px drag downward gives a delta of
			// 50. A positive delta means the finger moves down.
			int delta = (int) ((ev.getRawY() - lastY) / OFFSET_RATIO);
			lastY = ev.getRawY();
			// The header branch runs only when the first row is visible and the header is already
			// open or the finger moves down. An upward move therefore closes an open header before
			// the footer can react, and the header wins when both ends are visible.
			if (pullRefreshEnable && listView.getFirstVisiblePosition() == 0
					&& (headerParams.height > 0 || delta > 0)) {
				// 在顶部下拉：拉开头部
				setHeaderHeight(headerParams.height + delta);
				if (!refreshing) {
					headerHint.setText(headerParams.height > headerHeight ? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
				}
			} else if (pullLoadEnable && listView.getLastVisiblePosition() == listView.getCount() - 1
					&& (footerPull > 0 || delta < 0)) {
				// 在底部上拉：拉开底部
				footerPull = Math.max(0, footerPull - delta);
				footerView.setPadding(0, 0, 0, footerPull);
				if (!loading) {
					footerHint.setText(footerPull > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
							: R.string.xlistview_footer_hint_normal);
				}
			}
			break;
		default:
			// 松手
			lastY = -1;
			if (headerParams.height > 0) {
				// onRefresh runs before the height is set. A header that was already refreshing
				// from an earlier pull goes back to headerHeight, not 0, until stopRefresh.
				if (pullRefreshEnable && headerParams.height > headerHeight) {
					refreshing = true;
					headerHint.setText(R.string.xlistview_header_hint_loading);
					if (listener != null) {
						listener.onRefresh();
					}
				}
				setHeaderHeight(refreshing ? headerHeight : 0);
			}
			if (footerPull > 0) {
				// The padding is reset whether or not load-more started; only a pull past 50 px
				// calls startLoadMore.
				if (footerPull > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				footerPull = 0;
				footerView.setPadding(0, 0, 0, 0);
			}
			break;
		}
	}

	/**
	 * Used by both a footer tap and a long enough pull. It does nothing while load-more is turned
	 * off, even though the footer view still takes taps.
	 */
	private void startLoadMore() {
		if (!pullLoadEnable) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerHint.setText(R.string.xlistview_footer_hint_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	/**
	 * Negative heights are clamped to 0. Setting the layout params again makes the list lay out
	 * the new height.
	 */
	private void setHeaderHeight(int height) {
		headerParams.height = Math.max(0, height);
		headerContent.setLayoutParams(headerParams);
	}

}

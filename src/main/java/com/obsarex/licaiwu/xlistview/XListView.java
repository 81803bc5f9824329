/*
 * A ListView with a pull-to-refresh header and a load-more footer, both added by a PullHelper in
 * the constructor. Every touch event goes to the helper before the normal ListView handling. The
 * public methods pass straight to the helper so callers can set the listener, turn either feature
 * on or off, and end a refresh or load when their data arrives.
 */
package com.obsarex.licaiwu.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载更多的列表。头部占第0行，数据行的位置都比适配器中的大1。
 */
public class XListView extends ListView {

	private PullHelper pullHelper;

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullHelper = new PullHelper(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The helper never consumes the event, so scrolling and item clicks keep working while the
		// header or footer is being pulled.
		pullHelper.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	public void setXListViewListener(IXListViewListener listener) {
		pullHelper.setListener(listener);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullHelper.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		pullHelper.setPullLoadEnable(enable);
	}

	public void setRefreshTime(String time) {
		pullHelper.setRefreshTime(time);
	}

	public void stopRefresh() {
		pullHelper.stopRefresh();
	}

	public void stopLoadMore() {
		pullHelper.stopLoadMore();
	}

	/**
	 * Shows the footer content without changing whether load-more is turned on.
	 */
	public void showFooterView() {
		pullHelper.showFooter();
	}

	public void dismissFooterView() {
		pullHelper.dismissFooter();
	}

}

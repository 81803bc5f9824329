/*
 * Lists the user's messages in pages fetched with signed POST requests, and opens one in
 * NewsDetailActivity once the server confirms it by id. initViews wires the list, its item click
 * and its pull listeners, shows the loading dialog and fetches page 1. loadNews appends each
 * received page to newsList, which the inner NewsAdapter renders. loadNews, stopLoading and the
 * pull handlers share pageNum and totalPage: onRefresh empties the list and restarts at page 1,
 * onLoadMore advances the page, and stopLoading steps it back when a page does not arrive.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.ToastUtil;
import com.obsarex.licaiwu.util.db.News;
import com.obsarex.licaiwu.view.LoadingDialog;
import com.obsarex.licaiwu.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 我的消息
 * 
 */
@SuppressLint("InflateParams")
public class NewsActivity extends Activity implements View.OnClickListener,
		XListView.IXListViewListener {

	private ImageView backView;
	private TextView titleView;
	private XListView listView;
	private NewsAdapter adapter;
	private int totalPage;
	private LoadingDialog loadingDialog;

	/**
	 * Shared by NewsAdapter and the item click; adapter indices equal list positions minus one.
	 */
	private List<News> newsList = new ArrayList<News>();
	/**
	 * 1-based page sent by loadNews; onRefresh, onLoadMore and stopLoading move it.
	 */
	private int pageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);

		initViews();
	}

	/**
	 * 退出时效果
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	private void initViews() {
		backView = (ImageView) this.findViewById(R.id.image_view);
		backView.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.page_title);
		titleView.setText(getResources()
				.getString(R.string.title_activity_news));

		listView = (XListView) this.findViewById(R.id.news_lv);
		adapter = new NewsAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each click shows a new dialog, stores it in loadingDialog and dismisses it at
				// the end of the callback on every path.
				loadingDialog = LoadingDialog.show(NewsActivity.this, "加载中...",
						false, null);
				Map<Object, Object> param = new HashMap<Object, Object>();
				// position 含列表头部，故减一
				param.put("messageId", newsList.get(position - 1).id);
				param.put("token", AppConfig.prefs.getString("token", null));
				// RequestUtil signs messageId and token into the POST parameters.
				List<NameValuePair> params = RequestUtil.buildSignedParams(
						NewsActivity.this, param);

				new HttpTask().postWithListener(
						"https://api.example:8448/basics/getMessageById.mp",
						params, new HttpTask.HttpCallback() {

							@Override
							@SuppressLint("SimpleDateFormat")
							public void onResult(String result) {
								if (!result.equals("fail")) {
									JSONObject jsonObject = JSON
											.parseObject(result);
									String status = jsonObject
											.getString("status");
									String msg = jsonObject.getString("msg");
									// Only status "1" opens the detail screen; the same News
									// object is passed as the extra and given status 1 through
									// setMessageStatus, which redraws its row with the layout for
									// a non-zero status.
									if ("1".equals(status)) {

										Intent intent = new Intent(
												NewsActivity.this,
												NewsDetailActivity.class);
										intent.putExtra("news",
												newsList
														.get(position - 1));
										adapter.setMessageStatus(position - 1, 1);
										startActivity(intent);
										NewsActivity.this
												.overridePendingTransition(
														R.anim.push_right_in,
														R.anim.push_left_out);
									} else if ("-1".equals(status)) {
										CommonUtils
												.logoutToLoginHome(NewsActivity.this);
									} else {
										Toast.makeText(NewsActivity.this,
												msg, 30).show();
									}
								} else {
									Toast.makeText(
											NewsActivity.this,
											getResources().getString(
													R.string.error_fail),
											30).show();
								}
								loadingDialog.dismiss();
							}
						});
			}
		});
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);

		// The dialog is shown only for the first load; refreshes and load-mores rely on the list's
		// own indicators.
		loadingDialog = LoadingDialog.show(NewsActivity.this, "加载中...", true, null);
		loadNews();
	}

	private void loadNews() {
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("pageNum", pageNum);
		param.put("token", AppConfig.prefs.getString("token", null));
		List<NameValuePair> params = RequestUtil.buildSignedParams(
				NewsActivity.this, param);

		new HttpTask().postWithListener("https://api.example:8448/basics/"
				+ "userReceiveMessagePage.mp", params, new HttpTask.HttpCallback() {

			@Override
			@SuppressLint("SimpleDateFormat")
			public void onResult(String result) {
				// isShowing guards the replies after the first page, by which time the dialog is
				// already gone.
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				if (!result.equals("fail")) {
					JSONObject jsonObject = JSON.parseObject(result);
					String status = jsonObject.getString("status");
					String msg = jsonObject.getString("msg");
					if ("1".equals(status)) {
						// The page arrives under pageModel, which holds totalPage and a list array
						// of messages.
						JSONObject pageModel = jsonObject.getJSONObject("pageModel");
						totalPage = pageModel.getIntValue("totalPage");
						JSONArray array = pageModel.getJSONArray("list");
						List<News> news = JSON.parseArray(array.toJSONString(),
								News.class);
						// Each page is appended. The list is reset only in onRefresh; a page that
						// does not arrive stops the pull indicators through stopLoading.
						if (news != null) {
							newsList.addAll(news);
							adapter.notifyDataSetChanged();
							SimpleDateFormat formatter = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm");
							Date curDate = new Date(System.currentTimeMillis());
							listView.setRefreshTime(formatter.format(curDate));
							listView.dismissFooterView();
							listView.stopLoadMore();
							listView.stopRefresh();
						}
					} else if ("-1".equals(status)) {
						CommonUtils.logoutToLoginHome(NewsActivity.this);
					} else {
						Toast.makeText(NewsActivity.this, msg,
								30).show();
						// Server errors roll the page back, so the next load-more asks for the
						// same page.
						stopLoading();
					}
				} else {
					Toast.makeText(NewsActivity.this,
							getResources().getString(R.string.error_fail),
							30).show();
					stopLoading();
				}
			}
		});
	}

	/**
	 * 这一页没有取到：收起下拉刷新和加载更多，加载更多的页码退回，下次仍取这一页
	 */
	private void stopLoading() {
		// For example, a failed page 2 sets pageNum back to 1; page 1 itself is never stepped
		// below.
		if (pageNum > 1) {
			pageNum--;
		}
		listView.dismissFooterView();
		listView.stopLoadMore();
		listView.stopRefresh();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.image_view:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		// The list is emptied before the request is sent, so a failed refresh leaves it empty.
		newsList.clear();
		adapter.notifyDataSetChanged();
		loadNews();
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		// With totalPage 2 and pageNum 2, pageNum becomes 3, the end-of-data toast shows and no
		// request goes out; totalPage stays 0 until the first page arrives.
		if (totalPage < pageNum) {
			ToastUtil.showToastRes(this, R.string.error_data_over,
					1000);
		} else {
			if (pageNum > 1) {
				listView.showFooterView();
			}
			loadNews();
		}
	}

	/**
	 * Renders newsList; each getView call inflates a fresh row without reusing convertView, and
	 * picks the layout from the message's status.
	 */
	@SuppressLint("SimpleDateFormat")
	class NewsAdapter extends BaseAdapter {
		private final SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yy/MM/dd");
		private final SimpleDateFormat timeFormat = new SimpleDateFormat(
				"HH:mm");

		@Override
		public int getCount() {
			return newsList.size();
		}

		@Override
		public Object getItem(int position) {
			return newsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * position is a 0-based index into newsList; after the status is set, the redraw moves the
		 * row to the layout chosen for that status.
		 */
		public void setMessageStatus(int position, int status) {
			News news = newsList.get(position);
			news.messageStatus = status;
			newsList.set(position, news);
			notifyDataSetChanged();
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			News news = newsList.get(position);
			View view;
			// Status 0 uses news_lv_item; any other value uses news_lv_item_isread.
			if (news.messageStatus == 0)
				view = LayoutInflater.from(NewsActivity.this).inflate(
						R.layout.news_lv_item, null);
			else {
				view = LayoutInflater.from(NewsActivity.this).inflate(
						R.layout.news_lv_item_isread, null);
			}
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView time = (TextView) view.findViewById(R.id.time);
			TextView content = (TextView) view.findViewById(R.id.content);
			title.setText(news.messageTitle);

			// A message sent today shows only its time, such as 09:05; a message from an earlier
			// day shows its yy/MM/dd string instead. Today is detected by comparing the two
			// yy/MM/dd strings.
			String times = dateFormat.format(new Date(news.messageSendDateTime));
			if (dateFormat.format(new Date()).equals(times))
				time.setText(timeFormat.format(new Date(news.messageSendDateTime)));
			else
				time.setText(times);

			content.setText(news.messageContent);
			return view;
		}
	}
}

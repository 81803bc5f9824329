/*
 * Shows a paged list of investment records for the borrow id passed in the launching intent, with
 * pull-to-refresh and pull-up load-more on an XListView. Each request sends the current pageNum
 * and borrowId, and the shared callback appends the returned rows to records, which the adapter
 * displays. The callback also stores totalRecord from the response, and onLoadMore uses it for its
 * page arithmetic. onRefresh resets to page 1 before loading, while onLoadMore advances pageNum
 * only while totalRecord says more rows remain.
 */
package com.obsarex.licaiwu.activity.product;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.adapter.TenderRecordAdapter;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.model.ProductTradeRecoded;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.ToastUtils;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.view.LoadingDialog;
import com.obsarex.licaiwu.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class BiaodefensanActivity extends CommonBaseActivity implements View.OnClickListener,XListView.IXListViewListener{

	private ImageView backImage;
	private TextView titleView;
	private XListView listView;
	private TenderRecordAdapter adapter;
	private LoadingDialog loadingDialog;
	private String borrowId;
	// Set by onLoadMore and reset only by onRefresh, so it stays true after the first load-more;
	// the callback reads it to decide whether a failure steps pageNum back.
	boolean isLoadingMore = false;
	// Not sent with the request; only onLoadMore uses it, with totalRecord, to judge whether
	// another page exists.
	int pageSize=10;
	int pageNum=1;
	int totalRecord=0;
	// Backs the adapter and grows only by appending, except when onRefresh clears it.
	private ArrayList<ProductTradeRecoded> records = new ArrayList<ProductTradeRecoded>();
	// Holds the rows parsed from the latest response before they are copied into records; the
	// callback replaces this list object on each successful parse.
	private ArrayList<ProductTradeRecoded> newRecords = new ArrayList<ProductTradeRecoded>();
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The back image reaches this through onClick too, so both exits play the same transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invest_record);
		initViews();
		// Read before loadRecords because the first request needs it in its query string.
		borrowId=getIntent().getStringExtra("id");
		loadRecords();
		// Replaces the adapter built in initViews with one on the application context; both wrap
		// the same records list.
		adapter = new TenderRecordAdapter(getApplicationContext(), records);
		listView.setAdapter(adapter);
	}

	public void initViews() {
		backImage = (ImageView) findViewById(R.id.image_view);
		backImage.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.page_title);

		listView = (XListView) findViewById(R.id.product_trade_list);
		listView.setPullRefreshEnable(true);// 设置可以下拉刷新
		listView.setPullLoadEnable(true);// 设置可以上拉加载更多
		listView.setXListViewListener(this);// 设置上拉下拉监听事件

		titleView.setText("投资记录");

		adapter = new TenderRecordAdapter(this, records);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.image_view:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
	/**
	 * 查询记录
	 */
	private void loadRecords(){
		// The callback dismisses this dialog whether the request fails or succeeds.
		loadingDialog=LoadingDialog.show(this, "加载中...", true, null);
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("pageNum", pageNum);
		param.put("borrowId", borrowId);
		String params = RequestUtil.buildQueryString(this, param);
		// The response arrives through callback, which reads pageNum and isLoadingMore as they
		// stand when it runs.
		new HttpTask().getWithListener("https://api.example:8448/getInvestRecord.mp?"+params, callback);
	}
	
	public void refreshAdapter() {
		// With rows, a fresh adapter is set and the dialog closes after 800 ms; with none, only
		// the footer is hidden.
		if (records.size() > 0) {
			adapter = new TenderRecordAdapter(BiaodefensanActivity.this, records);
			listView.setAdapter(adapter);
			new Handler().postDelayed(new Runnable() {
				public void run() {
							loadingDialog.dismiss();
				}
			}, 800);
		} else {
			listView.dismissFooterView();
		}
	}

	@Override
	public void onRefresh() {
		// Old rows are dropped, and the adapter told, when page 1 is requested. Otherwise the reload
		// would append to them. Offline they stay.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		String nowdatestr = formatter.format(curDate);
		listView.setRefreshTime(nowdatestr);
		if (CommonBaseActivity.isNetworkConnected(BiaodefensanActivity.this)) {
			records.clear();
			adapter.notifyDataSetChanged();
			pageNum = 1;
			isLoadingMore = false;
			loadRecords();
		} else {
			listView.stopLoadMore();
			listView.stopRefresh();
		}
		
		
	}

	@Override
	public void onLoadMore() {
		isLoadingMore = true;
		// Example with totalRecord 25: pageNum goes 1 to 2 (25 > 10), then 2 to 3 (25 > 20); at
		// page 3, 25 > 30 fails and 25 % 10 = 5 takes the next branch.
		if(totalRecord > pageNum*pageSize){
			
			pageNum++;
			loadRecords();
			listView.showFooterView();
			// Example with totalRecord 20: at page 1, 20 > 10 so pageNum becomes 2, and 20 == 2 ×
			// 10 hides the footer because this is the last page.
			if(totalRecord == pageNum*pageSize){
				listView.dismissFooterView();
			}
		
		}else if(totalRecord%pageSize > 0){
			ToastUtils.show(BiaodefensanActivity.this, "没有更多了", Toast.LENGTH_LONG);
			listView.dismissFooterView();
			listView.stopLoadMore();
		}else{
			ToastUtils.show(BiaodefensanActivity.this, "没有更多了", Toast.LENGTH_LONG);
			listView.stopLoadMore();
		}
	}
	
	// Every message stops both indicators and stamps the refresh time; what 0 rebuilds the
	// adapter, while 1 to 3 only dismiss the dialog.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listView.stopRefresh();
			listView.stopLoadMore();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date curDate = new Date(System.currentTimeMillis());
			String nowdatestr = formatter.format(curDate);
			listView.setRefreshTime(nowdatestr);
			switch (msg.what) {
			case 0:
				refreshAdapter();
				if(records==null){
					ToastUtils.show(BiaodefensanActivity.this, "暂还没有人加入，赶紧去投资吧", Toast.LENGTH_LONG);
					listView.dismissFooterView();
					return;
				}
				break;
			case 1:
				loadingDialog.dismiss();
				break;
			case 2:
				loadingDialog.dismiss();
				break;
			case 3:
				loadingDialog.dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private HttpTask.HttpCallback callback = new HttpTask.HttpCallback() { 
		@Override
		public void onResult(String result) {
			// The literal "fail" marks a failed request. As for a status other than "1", the dialog
			// and both indicators stop, records stay unchanged and a failed next page is asked for
			// again by the next load-more.
			if("fail".equals(result)) {
				loadingDialog.dismiss();
				listView.stopRefresh();
				listView.stopLoadMore();
				if (isLoadingMore) {
					pageNum--;
				}
			}else{
				loadingDialog.dismiss();
				// data in the wrapper is itself a JSON string, parsed again below.
				RespondJson respondJson=JSON.parseObject(result,RespondJson.class);
				String status=respondJson.getStatus();
				JSONObject jsonResult = null;
				try {
					jsonResult = new JSONObject(respondJson.getData());
					// totalRecord is updated before the status check, so a non-"1" response with
					// valid data still changes it; if data is not valid JSON, jsonResult stays
					// null and totalRecord keeps its old value.
					totalRecord=jsonResult.getInt("totalRecord");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if("1".equals(status)){
					try {
						newRecords.clear();
						// With jsonResult null this line throws and the catch below logs it,
						// leaving records unchanged.
						newRecords=(ArrayList<ProductTradeRecoded>) JSON.parseArray(jsonResult.getString("list"), ProductTradeRecoded.class);
						int newCount = newRecords.size();
						// An empty page stops both indicators and hides the footer, yet the
						// adapter is still notified below.
						if (newCount == 0) {
							ToastUtils.show(BiaodefensanActivity.this, "暂还没有人加入，赶紧去投资吧", Toast.LENGTH_LONG);
							listView.stopLoadMore();// 加载更多停止
							listView.stopRefresh();
							listView.dismissFooterView();

						} else {
							// Both branches append the same way; they differ only in which
							// indicator is stopped.
							if (isLoadingMore) {
								for (int i = 0; i < newCount; i++) {
									records.add(newRecords.get(i));
								}
								listView.stopLoadMore();
								// Fewer than 9 new rows is taken as the last page and hides the
								// footer; with 9 or more it stays.
								if (newCount < 9) {
									listView.dismissFooterView();
								}
							} else {
								for (int i = 0; i < newCount; i++) {
									records.add(newRecords.get(i));
								}
								if (newCount < 9) {
									listView.dismissFooterView();
								}
								listView.stopRefresh();
							}
						}
						adapter.notifyDataSetChanged();
						
						loadingDialog.dismiss();
					} catch (Exception e) {
						// In this path pageNum is not stepped back, and the indicators are not
						// stopped.
						Log.d("TAG", "------------" + e.getMessage());
					}
				} else {
					listView.stopRefresh();
					listView.stopLoadMore();
					if (isLoadingMore) {
						pageNum--;
					}
				}
			}
			
		}
	};	
}

/*
 * Shows a paged repayment plan list, limited to one borrow when a "borrowid" extra is given.
 * onCreate shows a loading dialog, wires the list and fires the first request. Pull-to-refresh
 * resets pageNum to 1 and load-more raises it, and both fetch through requestRepaymentPlan.
 * responseCallback handles every reply: it appends rows to repaymentList, which the adapter
 * shares, fills the capital and interest totals and stops the list's refresh state. Pages that
 * fail are rolled back by stopLoading.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.adapter.RepaymentPlanAdapter;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.RepaymentPlanBean;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.ToastUtil;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.view.LoadingDialog;
import com.obsarex.licaiwu.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RepaymentPlanActivity extends CommonBaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	private TextView titleView, capitalView, interestView;
	private ImageView backImage;
	private List<RepaymentPlanBean> repaymentList;
	private XListView listView;
	private RepaymentPlanAdapter adapter;
	/**
	 * Page number sent with the next request; it starts at 1, is reset by onRefresh, raised by
	 * onLoadMore and lowered again by stopLoading when a page fails.
	 */
	private int pageNum = 1;
	/**
	 * Page count from the last successful reply; it stays 0 until then, so a load-more before any
	 * reply raises pageNum to 2, finds 0 < 2 and sends nothing.
	 */
	private int totalPage;
	private LoadingDialog loadingDialog = null;
	private Context context;
	private Intent intent;
	private static String TAG = RepaymentPlanActivity.class.getSimpleName();
	private String borrowId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_repayment_plan);

		context = this;
		this.loadingDialog = new LoadingDialog(this);
		// The dialog returned by show is the one kept here and dismissed at the end of every
		// reply.
		this.loadingDialog = LoadingDialog.show(this,"加载中...", true, null);

		intent = getIntent();
		// Null when the caller passed no borrow id; requestRepaymentPlan then sends no borrow_id
		// parameter.
		borrowId = intent.getStringExtra("borrowid");

		initView();
		initList();
		requestRepaymentPlan();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void initView() {

		backImage = (ImageView) findViewById(R.id.image_view);
		titleView = (TextView) findViewById(R.id.page_title);

		titleView.setText(getResources().getString(R.string.huankuan_jihua));

		backImage.setOnClickListener(this);
	}

	/**
	 * 保存回款计划List列表
	 */
	public void initList() {
		capitalView = (TextView) findViewById(R.id.repayment_plan_tv1);
		interestView = (TextView) findViewById(R.id.repayment_plan_tv2);
		// The adapter holds this same list, so the callbacks change it in place and call
		// notifyDataSetChanged instead of replacing it.
		repaymentList = new ArrayList<RepaymentPlanBean>();
		adapter = new RepaymentPlanAdapter(this, repaymentList);
		listView = (XListView) findViewById(R.id.repayment_plan_listview);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

	}

	public void requestRepaymentPlan() {

		// The token is read again on each request, so later pages use whatever token is stored at
		// that time.
		token = AppConfig.prefs.getString("token", null);

		if (borrowId == null) {
			String url = "https://app.example:8448/account/repayment.mp?token=" + token + "&pageNum=" + pageNum;
			new HttpTask().getWithListener(url,responseCallback);
		} else {
			String url = "https://app.example:8448/account/repayment.mp?token=" + token + "&pageNum=" + pageNum+ "&borrow_id=" + borrowId;
			new HttpTask().getWithListener(url,responseCallback);
		}
	}

	// 异步请求的接口
	private HttpTask.HttpCallback responseCallback =new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			// 清除数据
			if (pageNum == 1) {
				repaymentList.clear();
				adapter.notifyDataSetChanged();
			}
			if ("fail".equals(result)) {
				Toast.makeText(context, context.getResources().getString(R.string.error_fail), 30).show();
				stopLoading();
			} else {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				if ("0".equals(status)) {
					Toast.makeText(context, reply.getMsg(), 30).show();
					stopLoading();
				} else if ("1".equals(status)) {
					String data = reply.getData();
					JSONObject json = JSON.parseObject(data, JSONObject.class);
					// totalPage caps onLoadMore; e.g. with totalPage 3, pages 2 and 3 are
					// requested and the next pull shows the no-more-data toast.
					totalPage = Integer.valueOf(json.get("totalPage").toString());
					List<RepaymentPlanBean> repaymentPlanBeanList = JSON.parseArray(json.getString("list"), RepaymentPlanBean.class);
					for (int i = 0; i < repaymentPlanBeanList.size(); i++) {
						repaymentList.add(repaymentPlanBeanList.get(i));
					}
					if (repaymentPlanBeanList.size()>0){
						// The totals come from the first row of each page, so every later page
						// overwrites them with its own first row.
						capitalView.setText(repaymentPlanBeanList.get(0).getRepossessed_capital());
						interestView.setText(repaymentPlanBeanList.get(0).getRepossessed_interest());
					}else {
						ToastUtil.showToastRes(context, R.string.error_no_data_repayment_plan, 1000);
					}
					adapter.notifyDataSetChanged();
					// 格式化当前时间到XListView
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
					listView.setRefreshTime(dateFormat.format(curDate));
					listView.dismissFooterView();
					listView.stopLoadMore();
					listView.stopRefresh();

				} else if ("-1".equals(status)) {
					CommonUtils.logoutToLoginHome(context);
				} else {
					loadingDialog.dismiss();
					Toast.makeText(context, reply.getMsg(),30).show();
					stopLoading();
				}
			}
			// Runs after every branch, so the startup dialog closes whatever the status.
			loadingDialog.dismiss();
		}
	};

	/**
	 * 这一页没有取到：收起下拉刷新和加载更多，加载更多的页码退回，下次仍取这一页
	 */
	private void stopLoading() {
		// Page 1 is never lowered, so pageNum cannot reach 0; e.g. a failed page 3 leaves pageNum
		// at 2.
		if (pageNum > 1) {
			pageNum--;
		}
		listView.dismissFooterView();
		listView.stopLoadMore();
		listView.stopRefresh();
	}


	@Override
	public void onRefresh() {

		pageNum = 1;
		requestRepaymentPlan();
	}

	@Override
	public void onLoadMore() {

		// pageNum is raised before the check; e.g. with totalPage 2 and pageNum 2 it becomes 3,
		// the toast shows and no request is sent.
		pageNum++;
		if (totalPage < pageNum) {
			ToastUtil.showToastRes(context, R.string.error_data_over, 1000);
		} else {
			if (pageNum > 1) {
				listView.showFooterView();
			}
			requestRepaymentPlan();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.image_view:
				onBackPressed();
				break;
		}
	}
}

/*
 * Shows a paged list of the user's invested products for the tab chosen in HasCastActivity, with
 * pull-to-refresh and load-more. onCreateView reads the token once, builds the list and adapter,
 * then calls loadData. onRefresh resets to page 1 and clears the list, onLoadMore moves to the
 * next page, and both call loadData, which sends a GET and leaves the reply to responseCallback.
 * The callback appends each page to hasCastList and records totalPage for the next load-more.
 * Failed loads go through loadFailed.
 */
package com.obsarex.licaiwu.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.account.my.HasCastActivity;
import com.obsarex.licaiwu.adapter.HasCastAdapter;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.HasCastBean;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.HttpTask.HttpCallback;
import com.obsarex.licaiwu.util.ToastUtil;
import com.obsarex.licaiwu.view.LoadingDialog;
import com.obsarex.licaiwu.xlistview.XListView;
import com.obsarex.licaiwu.xlistview.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "ShowToast"})
public class HasCastFragment extends Fragment implements IXListViewListener {
	private View rootView;
	private LoadingDialog loadingDialog;
	private Context context;
	// Replaced by the host's tabCode on each load; the values 2, 5 and 6 each pick their own
	// empty-list message.
	private int tradeCode = 5;

	private HasCastAdapter adapter;
	// Shared with the adapter, which is notified after each append instead of being handed a new
	// list.
	private List<HasCastBean> hasCastList;

	private int pageNum = 1;
	// Set from each successful reply and 0 before the first one.
	private int totalPage;
	private String token;
	private XListView listView;

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_payments_records, null);

		// 获取当前token
		token = AppConfig.prefs.getString("token", null);

		// initViews must run before loadData, which needs the context and adapter that initViews
		// sets.
		initViews();
		loadData();
		return rootView;
	}

	public void initViews() {
		context = getActivity();
		hasCastList = new ArrayList<HasCastBean>();
		adapter = new HasCastAdapter(context, hasCastList, tradeCode);

		listView = (XListView) rootView.findViewById(R.id.payments_records_listview);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
	}

	public void loadData() {
		loadingDialog = LoadingDialog.show(context, context.getResources().getString(R.string.toast_load), true, null);
		// The host activity must be HasCastActivity, or this cast throws. The tab is read on every
		// load so the request and the adapter's tradeCode follow the current tab.
		tradeCode = ((HasCastActivity) context).tabCode;
		adapter.setTradeCode(tradeCode);
		// Parameters are joined into the URL directly. The token is the one read in onCreateView,
		// so a later change in preferences is not seen here.
		String url = "https://mobile.example:8448/borrow/getParticipate.mp?token=" + token + "&tradeCode=" + tradeCode + "&pageNum=" + pageNum;
		new HttpTask().getWithListener(url, responseCallback);
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		// The list is emptied before the request so that page 1 is appended into an empty list.
		hasCastList.clear();
		loadData();
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		// Example: with totalPage 3 and pageNum now 4, only the end-of-data toast is shown and no
		// request is sent.
		if(totalPage < pageNum) {
			ToastUtil.showToastRes(context, R.string.error_data_over, 1000);
		} else{
			if(pageNum > 1) {
				listView.showFooterView();
			}
			loadData();
		}
	}
	

	private HttpCallback responseCallback = new HttpCallback() {
		@Override
		public void onResult(String result) {
			if(!"fail".equals(result)){
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus(); // json响应状态
	
				// 判断异常
				if ("0".equals(status)) { // 失败 
					Toast.makeText(context, reply.getMsg(), 30).show();
					loadFailed();
				} else if ("1".equals(status)) { // 成功
					String data = reply.getData(); // 获取响应数据

					JSONObject js = JSON.parseObject(data, JSONObject.class);
					// totalPage is turned into text and then parsed, so the reply may hold it as a
					// number or as a string.
					totalPage = Integer.valueOf(js.get("totalPage").toString());
					
					List<HasCastBean> hasCastBeansList = JSON.parseArray(js.getString("list"), HasCastBean.class);
					// A non-empty page is appended. An empty one clears the adapter and shows the
					// message for the current tradeCode.
					if (hasCastBeansList.size() > 0) {
						for(int i = 0; i < hasCastBeansList.size(); i++) {
							hasCastList.add(hasCastBeansList.get(i));
						}
						adapter.notifyDataSetChanged();
					} else {
						adapter.clear();
						switch (tradeCode) {
						case 2:
							ToastUtil.showToast(context, "您还没有募集中的理财产品，赶紧去投资吧~", 1000);
							break;
		
						case 5:
							ToastUtil.showToast(context, "您还没有收款中的理财产品", 1000);
							break;
		
						case 6:
							ToastUtil.showToast(context, "您还没有结清的理财产品", 1000);
							break;
						}
					}
					 
					//刷新时间
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date curDate = new Date(System.currentTimeMillis());
					String nowdatestr = formatter.format(curDate);
					listView.setRefreshTime(nowdatestr);
					// Every successful reply hides the footer and stops both spinners.
					listView.dismissFooterView();
					listView.stopLoadMore();
					listView.stopRefresh();
				} else if ("-1".equals(status)) { // token失效
					// Expired token: the user is sent to log in, and the dialog is still closed
					// below.
					CommonUtils.logoutToLoginHome(context);
				} else { // 失败
					Toast.makeText(context, reply.getMsg(), 300).show();
					loadFailed();
				}
			}else{
                Toast.makeText(context, context.getResources().getString(R.string.error_fail), 30).show();
                loadFailed();
            }
			// Closes the dialog that loadData opened, whatever the outcome.
			loadingDialog.dismiss();
		}
	};

	/**
	 * A load that failed stops the list's refresh and load-more, and a failed load-more gives its page
	 * back, so the next one asks for that page again.
	 */
	private void loadFailed() {
		if (pageNum > 1) {
			pageNum--;
		}
		listView.dismissFooterView();
		listView.stopLoadMore();
		listView.stopRefresh();
	}
}

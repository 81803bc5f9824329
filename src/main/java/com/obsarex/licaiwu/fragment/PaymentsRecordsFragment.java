/*
 * Shows a paged list of account records for the tab chosen in PaymentsRecordsActivity; the tab is
 * mapped to a trade type of bonus, in or out. Each load posts the token, the page and the type as
 * signed parameters. responseCallback appends the returned page to recordList, which the adapter
 * shares. isRefreshing tells the callback whether to clear the list first and whether a failed
 * load gives its page back. onRefresh rereads the tab and resets to page 1, while onLoadMore moves
 * to the next page and stops at totalPage.
 */
package com.obsarex.licaiwu.fragment;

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
import com.obsarex.licaiwu.activity.account.my.PaymentsRecordsActivity;
import com.obsarex.licaiwu.adapter.PaymentsRecordsAdapter;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.PaymentsRecordsBean;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.HttpTask.HttpCallback;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.ToastUtil;
import com.obsarex.licaiwu.view.LoadingDialog;
import com.obsarex.licaiwu.xlistview.XListView;
import com.obsarex.licaiwu.xlistview.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class PaymentsRecordsFragment extends Fragment implements IXListViewListener {
	private static String TAG = PaymentsRecordsFragment.class.getSimpleName();
	private View rootView;
	private LoadingDialog loadingDialog;
	private Context context;
	private String tradeType;

	private PaymentsRecordsAdapter adapter;
	private List<PaymentsRecordsBean> recordList;

	private int pageSize;
	private int pageNum = 1;
	private int totalPage;
	private String token;
	/**
	 * True for a first-page load started from onCreateView or onRefresh, and false for a
	 * load-more; responseCallback reads it.
	 */
	private boolean isRefreshing;
	private XListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_payments_records, null);

		// 获取当前token
		token = AppConfig.prefs.getString("token", null);

		initViews();
		// Set before loadData so the first reply clears the list instead of appending to it.
		isRefreshing = true;
		loadData();
		return rootView;
	}

	public void initViews() {
		context = getActivity();
		// The dialog is shown only here, once. Each reply calls dismiss on it, and later loads
		// show no dialog.
		loadingDialog = LoadingDialog.show(context, "加载中...", true, null);
		recordList = new ArrayList<PaymentsRecordsBean>();

		// 根据当前tab设置交易类型
		updateTradeType();

		// The adapter and this fragment share recordList, so changes to it are shown after
		// notifyDataSetChanged.
		adapter = new PaymentsRecordsAdapter(context, recordList);

		listView = (XListView) rootView.findViewById(R.id.payments_records_listview);
		listView.setAdapter(adapter);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
	}

	public void loadData() {
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("token", token);
		param.put("pageNum", pageNum);
		param.put("tradeType", tradeType);

		// RequestUtil turns the map into signed name-value pairs for the POST body.
		List<NameValuePair> params = RequestUtil.buildSignedParams(context, param);
		new HttpTask().postWithListener("https://mobile.example:8448//microAccount/microAccountDetails.mp", params, responseCallback);
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		isRefreshing = true;
		updateTradeType();
		// The list is emptied and the adapter told at once, so rows from the old tab disappear
		// before the reply comes.
		recordList.clear();
		adapter.notifyDataSetChanged();
		loadData();
	}
	
	public void updateTradeType(){
		// The cast throws unless the host is PaymentsRecordsActivity. A tab outside 0 to 2 keeps
		// the previous tradeType, which is null before the first match.
		int currentTab = ((PaymentsRecordsActivity) getActivity()).currentTab;
		switch (currentTab) {
		case 0:
			tradeType = "bonus";
			break;
		case 1:
			tradeType = "in";
			break;
		case 2:
			tradeType = "out";
			break;
		}
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		isRefreshing = false;
		// Example: with totalPage 2, a second load-more raises pageNum to 3, and only the
		// end-of-data toast is shown.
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
				
				// On a refresh the list is cleared for any parsed reply, even one whose status is
				// not 1.
				if(isRefreshing) {
					recordList.clear();
				}
	
				// 判断异常
				if ("0".equals(status)) { // 失败 
					Toast.makeText(context, reply.getMsg(), 30).show();
				} else if ("1".equals(status)) { // 成功
					String data = reply.getData(); // 获取响应数据
					JSONObject js = JSON.parseObject(data, JSONObject.class);
					// totalPage is turned into text and parsed, so either a number or a string
					// works; it limits later load-more calls.
					totalPage = Integer.valueOf(js.get("totalPage").toString());
					List<PaymentsRecordsBean> pageRecords = JSON.parseArray(js.getString("list"), PaymentsRecordsBean.class);
					for(int i = 0; i < pageRecords.size(); i++) {
						recordList.add(pageRecords.get(i));
					}
					adapter.notifyDataSetChanged();
	
				} else if ("-1".equals(status)) { // token失效
					CommonUtils.logoutToLoginHome(context);
				} else { // 失败
					Toast.makeText(context, reply.getMsg(), 30).show();
				}
				
				//刷新时间
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				Date curDate = new Date(System.currentTimeMillis());
				String nowdatestr = formatter.format(curDate);
				listView.setRefreshTime(nowdatestr);
				// Whatever the status, each parsed reply hides the footer and stops both spinners.
				listView.dismissFooterView();
				listView.stopLoadMore();
				listView.stopRefresh();
			}else{
                Toast.makeText(context, context.getResources().getString(R.string.error_fail), 30).show();
                // A failed load-more gives its page back, so the next one asks for that page again.
                if (!isRefreshing) {
                    pageNum--;
                }
                listView.dismissFooterView();
                listView.stopLoadMore();
                listView.stopRefresh();
            }
			// Runs after every reply and closes the dialog from initViews; for later loads it has
			// already been closed.
			loadingDialog.dismiss();
		}
	};
}

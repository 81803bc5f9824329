/*
 * Shows a paged, pull-to-refresh list of bonus records for the tab selected in the host
 * BonusRecordActivity. reloadBonuses and onRefresh reset to page 1, and onLoadMore moves to the
 * next page. Each of them then calls fetchBonuses, which sends a GET with the stored token, the
 * page and the type. responseCallback then replaces the list for a first-page load or appends to
 * it when isLoadingMore is set. pageNum, isLoadingMore and totalRecord are shared by the gesture
 * handlers and the callback, so a gesture must set them before fetchBonuses runs.
 */
package com.obsarex.licaiwu.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.account.BonusRecordActivity;
import com.obsarex.licaiwu.adapter.BonusAdapter;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.BonusClass;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.HttpTask.HttpCallback;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.ToastUtils;
import com.obsarex.licaiwu.view.LoadingDialog;
import com.obsarex.licaiwu.xlistview.XListView;
import com.obsarex.licaiwu.xlistview.XListView.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BonusRecordFragment extends Fragment implements IXListViewListener {

	private View rootView;
	private LoadingDialog loadingDialog;
	private XListView listView;
	private BonusAdapter adapter;
	
	private Activity activity;
	/**
	 * Read again from the host's selectedTab on each reload; the values 0, 1 and 2 each pick their
	 * own empty-list message.
	 */
	private  int redpacketType;	

	/**
	 * Backs the adapter. A first-page reply replaces it with the parsed page, and a load-more
	 * reply appends to it.
	 */
	private List<BonusClass> bonusList = new ArrayList<BonusClass>();

	boolean isLoadingMore = false;
	int pageSize = 10;
	int pageNum = 1;
	/**
	 * totalRecord comes from the last successful reply and is 0 until then, so a load-more before
	 * any reply finds no further page.
	 */
	int totalRecord = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_redpacket_recode, null);
		activity = getActivity();
		// initViews builds the adapter and starts the first fetch, and both use activity, so
		// activity must be set first.
		initViews(rootView);
		return rootView;
	}

	public void reloadBonuses() {
		// 清除上一页数据
		bonusList.clear();
		pageNum = 1;
		isLoadingMore = false;
		
		// The cast throws unless the host is BonusRecordActivity; rereading the tab makes the
		// request and the adapter mode follow it.
		redpacketType = ((BonusRecordActivity) getActivity()).selectedTab;
		adapter.setMode(redpacketType);
		
		fetchBonuses();
	}

	public void initViews(View v) {
		listView = (XListView) v.findViewById(R.id.bonusRecord_listview);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		
		// The adapter must exist before reloadBonuses, because that method calls adapter.setMode.
		initAdapter();
		reloadBonuses();
	}
	
	public void initAdapter() {
		adapter = new BonusAdapter(activity, bonusList, redpacketType);
		listView.setAdapter(adapter);
	}

	public void fetchBonuses() {
		
		// One dialog is shown per request and closed at the end of responseCallback.
		loadingDialog = LoadingDialog.show(activity, activity.getResources().getString(R.string.toast_load), true, null);
		
		Map<Object, Object> param = new HashMap<Object, Object>();
		
		// Token saved in shared preferences; null when none is stored.
		String token = AppConfig.prefs.getString("token", null);
		param.put("token", token);
		param.put("pageNum", pageNum);
		param.put("redpacketType", redpacketType);

		String params = RequestUtil.buildQueryString(activity, param);
		new HttpTask().getWithListener("https://mobile.example:8448/bonus/getBonus.mp?" + params, responseCallback);
	}

	private HttpCallback responseCallback = new HttpCallback() {
		@Override
		public void onResult(String result) {
			if(!"fail".equals(result)){
				 RespondJson reply = JSON.parseObject(result, RespondJson.class);
	             String status = reply.getStatus();
	             if("1".equals(status)){
	                 
	                 JSONObject joData;
	                 String listJson = "";
					try {
						// The data field is itself a JSON object holding totalRecord and list; if
						// parsing throws, listJson keeps its empty value.
						joData = new JSONObject(reply.getData());
						totalRecord = joData.getInt("totalRecord");
						
						if (totalRecord < 1) {
							listView.dismissFooterView();
						}
						
						listJson = joData.getString("list");
					} catch (JSONException e) {
						e.printStackTrace();
					}
	                 
					List<BonusClass> pageBonuses = JSONArray.parseArray(listJson, BonusClass.class);
	                 
	                 // A load-more appends this page to the shown list; any other load replaces
	                 // the list.
	                 if (isLoadingMore) {

							bonusList.addAll(pageBonuses);
							listView.stopLoadMore();
							if (bonusList.size() < 9) {
								listView.dismissFooterView();
							}
							adapter.setBonuses(bonusList);

						} else {

							// An empty first page hides the footer and shows the message for the
							// current type.
							if(pageBonuses.size() < 1 ){
								listView.dismissFooterView();
								
								if(redpacketType==0){
									ToastUtils.show(activity, "当前无可用红包");
								}else if(redpacketType==1){
									ToastUtils.show(activity, "当前无已使用红包");
								}else if(redpacketType==2){
									ToastUtils.show(activity, "当前无已失效红包");
								}
							}

							// List.equals compares element by element, so the adapter is given the
							// new list only when its contents differ.
							if (!bonusList.equals(pageBonuses)) {
								bonusList = pageBonuses;
								adapter.setBonuses(bonusList);
							}
							listView.stopRefresh();

						}
	             }else if("-1".equals(status)){
	                 // Status -1 sends the user to the login screen and closes the host activity.
	                 CommonUtils.logoutToLoginHome(activity);
	                 activity.finish();
	             }
	             
	    } else {
        	// A transport failure ends the refresh or load-more and turns both gestures on, so the
        	// user can try again; a failed load-more gives its page back to be asked for again.
        	listView.setPullRefreshEnable(true);
			listView.setPullLoadEnable(true);
        	if (isLoadingMore) {
        		pageNum--;
        	}
			listView.stopLoadMore();
			listView.stopRefresh();
        }

			// Runs after every result, success or failure, to close the dialog opened by
			// fetchBonuses.
			loadingDialog.dismiss();
	    }
	};

	@Override
	public void onRefresh() {
		// Without a connection no request is sent, and the spinners of both gestures are just
		// stopped.
		if (isNetworkConnected(getActivity())) {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date curDate = new Date(System.currentTimeMillis());
			String nowdatestr = formatter.format(curDate);
			listView.setRefreshTime(nowdatestr);
			
			// A refresh always starts again from page 1 and replaces the list instead of appending
			// to it.
			pageNum = 1;
			isLoadingMore = false;
			fetchBonuses();
		} else {
			listView.stopLoadMore();
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		
		// isLoadingMore is set before the page check so the callback appends the reply rather than
		// replacing the list.
		isLoadingMore = true;
		//加载下一页
		if (totalRecord > pageNum * pageSize) {
			// Example: with totalRecord 25 and pageSize 10, page 1 gives 25 > 10 and asks for page
			// 2, and page 2 gives 25 > 20 and asks for page 3.
			pageNum++;
			fetchBonuses();
			listView.showFooterView();
			// After asking for the last page, the footer is hidden when that page is not full, such
			// as page 3 of 25.
			if (totalRecord < pageNum * pageSize) {
				listView.dismissFooterView();
			}
		} else {
			// No page is left. When the last page was partial (25 % 10 = 5) the footer is hidden
			// as well; an exact multiple only stops the load-more.
			if (totalRecord % pageSize > 0) {
				ToastUtils.show(activity, "没有更多了", Toast.LENGTH_LONG);
				listView.dismissFooterView();
				listView.stopLoadMore();
			} else {
				ToastUtils.show(activity, "没有更多了", Toast.LENGTH_LONG);
				listView.stopLoadMore();
			}
		}
	}

	/**
	 * Scans every network the system reports and returns true at the first one in the CONNECTED
	 * state.
	 */
	public static boolean isNetworkConnected(Activity mActivity) {
		ConnectivityManager manager = (ConnectivityManager) mActivity.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager != null) {
			NetworkInfo networkinfo[] = manager.getAllNetworkInfo();
			if (networkinfo != null) {
				for (int i = 0; i < networkinfo.length; i++) {
					if (networkinfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
}

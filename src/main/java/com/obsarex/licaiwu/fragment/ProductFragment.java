/*
 * Shows a product list filtered by the parent FinancialProductFragment's productType.
 * reloadProducts maps that type to a borrowType code, and an empty code means no filter.
 * fetchProducts sends a GET with the page, the optional borrowType and the token. responseCallback
 * replaces productList on page 1, appends to it on later pages, and hands the list to the adapter.
 * onRefresh reloads page 1 when a network is connected, and onLoadMore asks for the next page
 * while totalRecord is above the records already covered.
 */
package com.obsarex.licaiwu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.adapter.ProductAdapter;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.Product;
import com.obsarex.licaiwu.model.RespondJson;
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
import java.util.Map;

import org.json.JSONObject;

public class ProductFragment extends Fragment implements IXListViewListener {

	private View rootView;
	private LoadingDialog loadingDialog;
	private XListView listView;
	private ProductAdapter adapter;

	/**
	 * An empty value means fetchProducts sends no borrowType parameter.
	 */
	private String borrowType = "";

	private ArrayList<Product> productList = new ArrayList<Product>();

	private boolean isLoadingMore = false;
	private int pageSize = 10;
	private int pageNum = 1;
	/**
	 * totalRecord is set by each successful reply; onLoadMore compares it with pageNum * pageSize.
	 */
	private int totalRecord = 0;

	/**
	 * True if any network reports CONNECTED. False when the manager or the info array is null.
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

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_product, null);
		initViews(rootView);
		return rootView;
	}

	public void reloadProducts() {

		// The cast throws unless this fragment is nested in a FinancialProductFragment. A type
		// outside -1 to 2 keeps the previous borrowType.
		int type = ((FinancialProductFragment) getParentFragment()).productType;
		switch (type) {
		case -1:
			borrowType = "";
			break;
		case 0:
			borrowType = "12";
			break;
		case 1:
			borrowType = "13";
			break;
		case 2:
			borrowType = "14";
			break;
		}
		// On page 1 the callback replaces the list instead of appending to it.
		pageNum = 1;
		fetchProducts();

	}

	public void initViews(View v) {
		loadingDialog = LoadingDialog.show(getActivity(), "加载中...", false, null);
		listView = (XListView) v.findViewById(R.id.productList);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);

		listView.dismissFooterView();
		reloadProducts();
		
		listView.setDivider(null);
		// These false calls come after the true set above and stay in effect, so both gestures are
		// off after setup.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		

		// The adapter receives the borrowType that reloadProducts has just set.
		adapter = new ProductAdapter(getActivity(), productList, borrowType);
		listView.setAdapter(adapter);

		// The dialog shown at the start of initViews is closed here, not in the callback.
		loadingDialog.dismiss();

	}

	private void fetchProducts() {

		Map<Object, Object> param = new HashMap<Object, Object>();

		param.put("pageNum", pageNum);
		// An empty borrowType leaves the filter out of the query.
		if (!"".equals(borrowType)) {
			param.put("borrowType", borrowType);
		}
		// An empty string is sent when no token is stored.
		param.put("token", AppConfig.prefs.getString("token", ""));

		String params = RequestUtil.buildQueryString(getActivity(), param);
		new HttpTask().getWithListener("https://mobile.example:8448/borrow/getList.mp?" + params, responseCallback);
	}

	private HttpCallback responseCallback = new HttpCallback() {
		@SuppressLint("SimpleDateFormat")
		@Override
		public void onResult(String result) {
			if(!"fail".equals(result)){
				RespondJson respondJson = JSON.parseObject(result, RespondJson.class);
				String status = respondJson.getStatus();
				if ("1".equals(status)) {
					try {
						JSONObject jsonlist = new JSONObject(respondJson.getData());
						totalRecord = jsonlist.getInt("totalRecord");
						// Above page 1 the parsed page is appended. Page 1 replaces productList
						// with the parsed list, which setProducts passes to the adapter below.
						if(pageNum > 1) {
							productList.addAll(JSON.parseArray(jsonlist.getString("list"), Product.class));
						} else {
							productList = (ArrayList<Product>) JSON.parseArray(jsonlist.getString("list"), Product.class);
						}
						listView.stopRefresh();
						listView.stopLoadMore();
						
						SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
						Date curDate = new Date(System.currentTimeMillis());
						String nowdatestr = formatter.format(curDate);
						listView.setRefreshTime(nowdatestr);
						
						if (isLoadingMore) {
							listView.stopLoadMore();
							// The footer is hidden while the list holds fewer than 2 products.
							if (productList.size() < 2) {
								listView.dismissFooterView();
							}
						} else {
							
							if (productList.size() < 2) {
								listView.dismissFooterView();
							}
							listView.stopRefresh();
						}
						
						adapter.setProducts(productList);
						if (!isLoadingMore) {
							// A first-page load scrolls back to the top; a load-more keeps the
							// current position.
							listView.setSelection(0);
						}
					} catch (Exception e) {
						// Any exception in this block is logged, and the rest of the update is
						// skipped.
						Log.d("TAG", "------------" + e.getMessage());
					}
				}
			}
		}
	};

	@Override
	public void onRefresh() {
		// Without a connection no request is sent and the spinners are just stopped.
		if (isNetworkConnected(getActivity())) {
			isLoadingMore = false;
			reloadProducts();
		} else {
			listView.stopLoadMore();
			listView.stopRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		isLoadingMore = true;
		// The footer is shown before the check; the no-more-pages branch may hide it again.
		listView.showFooterView();

		// Example: with totalRecord 25 and pageSize 10 on page 2, 25 > 20, so page 3 is fetched.
		// On page 3, 25 > 30 fails, and because 25 % 10 = 5 the toast is shown and the footer
		// hidden.
		if (totalRecord > pageNum * pageSize) {
			pageNum++;
			fetchProducts();
			listView.showFooterView();
			if (totalRecord % pageSize < 0) {
				listView.dismissFooterView();
			}
		} else {

			if (totalRecord % pageSize > 0) {
				ToastUtils.show(getActivity(), "没有更多了", Toast.LENGTH_LONG);
				listView.dismissFooterView();
				listView.stopLoadMore();
			} else {
				ToastUtils.show(getActivity(), "没有更多了", Toast.LENGTH_LONG);
				listView.stopLoadMore();
			}
		}
	}
}

/*
 * Shows the user's holdings as a pie chart and three rows: waiting principal, waiting interest and
 * account balance. onCreate shows a loading dialog, and onResume fetches the account with the
 * saved token every time the page comes to the front. The callback fills the chart and rows,
 * stores the balance and yesterday's income in preferences, and dismisses the dialog. The chart's
 * change listener balances the slice percentages to 100 and writes them into the three percent
 * labels.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.AssetInfoBean;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.obsarex.licaiwu.view.LoadingDialog;
import com.obsarex.licaiwu.view.PieChart;

public class AssetInfoActivity extends CommonBaseActivity implements View.OnClickListener{
	private ImageView backView;
	private TextView titleView;
	private LoadingDialog loadingDialog;
	private Context context;
	private Intent intent;
	private PieChart pieChart;
	private TextView assetMake, assetName, assetPercent, assetData;
	private TextView assetMake1, assetName1, assetPercent1, assetData1;
	private TextView assetMake2, assetName2, assetPercent2, assetData2;
	private ScrollView scrollView;
	/**
	 * Package-private; it holds the last parsed account and is replaced on each response with
	 * status "1".
	 */
	AssetInfoBean assetInfo;
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assetinfo);
		context=this;
		// The dialog is shown only here, while loadAssetInfo runs on every onResume, so later
		// reloads run without a visible dialog.
		loadingDialog = LoadingDialog.show(this, getResources().getString(R.string.toast_load), true, null);
		initView();
		initContentViews();
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume refreshes the figures after returning from another page; the first
		// load follows right after onCreate.
		loadAssetInfo();
	}
	
	public void initView() {
		backView = (ImageView) findViewById(R.id.image_view);
		titleView = (TextView) findViewById(R.id.page_title);
		titleView.setText(getResources().getString(R.string.title_activity_asset));
		backView.setOnClickListener(this);
	}

	public void initContentViews() {
		scrollView=(ScrollView) findViewById(R.id.newassetinfo);
		scrollView.setVisibility(View.VISIBLE);
        pieChart = (PieChart) findViewById(R.id.piechart);
		pieChart.setShowAnim(true);// 设置是否显示饼状图动画 默认动画
        pieChart.setOnPieChartChangeListener(new PieChart.OnChartChangeListener() {
			
        	@Override
			public void onChanged() {
				float[] percents = pieChart.getPercent();
				
				float totalPercent = 0;
				for(int i = 0; i < percents.length; i++){
					totalPercent += percents[i];
				}
				
				// When the slices do not add up to exactly 100, the whole gap is put on the last
				// non-zero slice so the labels add up. For example, 30, 30, 39.9 totals 99.9, so
				// the third becomes 40.
				if (totalPercent != 100f) {
					int endPos = percents.length -1;
					// Walks back from the end to find the last slice that is not zero; zero slices
					// keep showing 0.00.
					for ( ; endPos >= 0; endPos--) {
						if (percents[endPos] != 0f) {
							break;
						}
					}
					
					// Both branches add 100 minus the total, so a shortfall raises the chosen
					// slice and an excess lowers it.
					if (totalPercent < 100f) {
						//小于100%，总差额都在最后不为0的那个百分比上增减
						percents[endPos] += (100f - totalPercent);
					} else if (totalPercent > 100f) {
						//大于100%，差额在最后一个不为0的百分比上扣除
						percents[endPos] += (100f - totalPercent);
					}
				}
				
				// Only indexes 0 to 2 are read, matching the three PieData entries set in the
				// callback.
				assetPercent.setText(String.format("%.2f", percents[0])+"%");
				assetPercent1.setText(String.format("%.2f", percents[1])+"%");
				assetPercent2.setText(String.format("%.2f", percents[2])+"%");
			}
		});

		assetMake = (TextView)findViewById(R.id.asset_make);
		assetName = (TextView)findViewById(R.id.asset_name);
		assetPercent = (TextView)findViewById(R.id.asset_percent);
		assetData = (TextView)findViewById(R.id.asset_data);
		
		assetMake1 = (TextView)findViewById(R.id.asset_make1);
		assetName1 = (TextView)findViewById(R.id.asset_name1);
		assetPercent1 = (TextView)findViewById(R.id.asset_percent1);
		assetData1 = (TextView)findViewById(R.id.asset_data1);
		
		assetMake2 = (TextView)findViewById(R.id.asset_make2);
		assetName2 = (TextView)findViewById(R.id.asset_name2);
		assetPercent2 = (TextView)findViewById(R.id.asset_percent2);
		assetData2 = (TextView)findViewById(R.id.asset_data2);
	}
	
	public void loadAssetInfo() {
		token=AppConfig.prefs.getString("token", null);
		// The token is sent in the query string of a GET request rather than in a form body.
		String url = "https://mobile.app.example:8448/accountFY/getUserAccount.mp?token="+token;
		HttpTask httpTask = new HttpTask();
		httpTask.getWithListener(url, callback);
	}
	
	private   HttpTask.HttpCallback callback = new HttpTask.HttpCallback() {
		
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onResult(String result) {
			if(!"fail".equals(result)){
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				if("0".equals(status)){
					Toast.makeText(context, reply.getMsg(), 30).show();
				}else if("1".equals(status)){
					// The data field is itself a JSON string, so it is parsed a second time into
					// AssetInfoBean.
					String data=reply.getData();
					assetInfo=JSON.parseObject(data, AssetInfoBean.class);
					// Both amounts are stored as strings in shared preferences each time the
					// account loads.
					SharedPreferencesUtils.saveValue(getApplicationContext(), "balance", "String", assetInfo.getAvailableMoney());
					SharedPreferencesUtils.saveValue(getApplicationContext(), "yesterdayIncome", "String", assetInfo.getYesterdayIncome());
					// The amounts arrive as strings and are parsed with Float.valueOf. The balance
					// is first formatted to two decimals, so "100.456" becomes "100.46" before
					// parsing.
					pieChart.setDatas(new PieChart.PieData(Color.parseColor("#5FCBEF"), "待收本金", Float.valueOf(assetInfo.getWaitRepossessedCapital())),
							          new PieChart.PieData(Color.parseColor("#2E946C"), "待收收益", Float.valueOf(assetInfo.getWaitRepossessedInterest())),
							          new PieChart.PieData(Color.parseColor("#42D0A2"), "金账户余额",Float.valueOf(String.format("%.2f", Float.valueOf(assetInfo.getFuiouMoney()))))
					);
					pieChart.startAnimation();
					assetData.setText(assetInfo.getWaitRepossessedCapital());
					assetData1.setText(assetInfo.getWaitRepossessedInterest());
					// Gives the same two-decimal text as the chart slice, while the first two rows
					// show the server strings unchanged.
					assetData2.setText(String.format("%.2f", Float.valueOf(assetInfo.getFuiouMoney())));
				}else if("-1".equals(status)){
					// A "-1" status logs the user out and also finishes this page.
					CommonUtils.logoutToLoginHome(context);
					finish();
				}else{
					loadingDialog.dismiss();
					Toast.makeText(getApplicationContext(), reply.getMsg(), 30).show();
				}
			}else{
				Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.error_fail), 30).show();
			}
			// This dismiss covers every path, including success, which has no dismiss of its own.
			loadingDialog.dismiss();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_view:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
}

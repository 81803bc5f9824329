/*
 * Shows the outcome of an investment from a JSON string in the "jsonobject" extra, read according
 * to the "Formpage" extra: pages 1 and 3 read "success" and "code", page 2 reads "status", "msg"
 * and an available balance. showResultState switches between the success and error layouts, and on
 * success calls queryBalance, whose callback saves the fetched balance to shared preferences and
 * rewrites the balance line. Every button starts MainActivity or HasCastActivity and finishes this
 * page, and some first set AppConfig.currentTabIndex to pick the tab.
 */
package com.obsarex.licaiwu.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.activity.MainActivity;
import com.obsarex.licaiwu.activity.account.my.HasCastActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.AssetInfoBean;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品投资结果页面
 *
 */
public class TenderFaceBackActivity extends CommonBaseActivity implements View.OnClickListener {

	private Activity activity;
	private ImageView backImage;
	private TextView titleText;
	private ImageView resultIcon;
	private Button hasCastButton;
	private Button continueInvestButton;
	private Button backHomeButton;
	private Button backProductButton;
	private TextView tradeInfoText;
	private TextView balanceText;
	private LinearLayout successLayout, errorLayout;

	private String jsonObjectString;
	JSONObject jsonObject;
	String resultMsg;
	/**
	 * Keeps its previous value when parsing fails; on the first parse that value is 0, which the
	 * pages read as failure.
	 */
	int resultStatus;
	/**
	 * Defaults to 0 when the extra is missing, and then none of the result branches in initViews
	 * run.
	 */
	int sourcepage;
	/**
	 * Read with a default of "0.00" and shown until the balance request replies.
	 */
	private String storedBalance;
	private String amount;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tender_face_back);
		activity = this;
		amount = getIntent().getStringExtra("amount");
		sourcepage = getIntent().getIntExtra("Formpage", 0);
		storedBalance = (String) SharedPreferencesUtils.getValue(
				activity.getApplicationContext(), "Fuionbalance", "0.00");
		initViews();
	}

	public void showCastResult() {
		balanceText.setText("当前余额： "
				+ String.format("%.2f", CommonUtils.toDouble(storedBalance)) + "元");
		jsonObjectString = getIntent().getStringExtra("jsonobject");
		try {
			jsonObject = new JSONObject(jsonObjectString);
			resultStatus = jsonObject.getInt("success");
			resultMsg = jsonObject.getString("code");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (resultStatus == 1) {
			showResultState(true);
			// Replaces the text initViews already set for page 1 with the same message.
			tradeInfoText.setText("成功投资" + amount + "元");
		} else {
			showResultState(false);
			tradeInfoText.setText("投资失败," + resultMsg);
			resultIcon.setBackgroundResource(R.drawable.error_icon);
		}
	}

	/*
	 * 
	 * 新浪支付的投资结果
	 */
	public void showBalanceResult() {
		jsonObjectString = getIntent().getStringExtra("jsonobject");

		// Stays empty if parsing stops before the balance key, so the line then shows no amount.
		String availableBalance = "";
		try {
			jsonObject = new JSONObject(jsonObjectString);
			resultStatus = jsonObject.getInt("status");
			resultMsg = jsonObject.getString("msg");
			availableBalance = jsonObject.getString("mySinaAvailableAccount");
			saveString("balance", availableBalance);
			SharedPreferencesUtils.saveValue(
					this.getApplicationContext(), "balance",
					"String", availableBalance);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		balanceText.setText("当前余额： " + availableBalance + "元");
	}

	/**
	 * 初始化视图
	 */
	public void initViews() {

		backImage = (ImageView) findViewById(R.id.image_view);
		resultIcon = (ImageView) findViewById(R.id.ig_back_info);
		continueInvestButton = (Button) findViewById(R.id.btn_continue_invest);
		hasCastButton = (Button) findViewById(R.id.btn_has_cast);
		backHomeButton = (Button) findViewById(R.id.btn_back_home);
		backProductButton = (Button) findViewById(R.id.btn_back_product);
		backProductButton.setOnClickListener(this);
		backHomeButton.setOnClickListener(this);
		hasCastButton.setOnClickListener(this);
		continueInvestButton.setOnClickListener(this);
		backImage.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.page_title);
		balanceText = (TextView) findViewById(R.id.tv_accout_balance);
		titleText.setText("投资");
		tradeInfoText = (TextView) findViewById(R.id.tv_trade_info);
		errorLayout = (LinearLayout) findViewById(R.id.ll_error);
		successLayout = (LinearLayout) findViewById(R.id.ll_success);
		// Each page value chooses its own parser: 1 and 3 use the success/code format, and 2 uses
		// the status/msg format.
		if (sourcepage == 1) {
			tradeInfoText.setText("成功投资" + amount + "元");
			showCastResult();
		} else if (sourcepage == 2) {
			showBalanceResult();
			// Statuses 1 and 2 count as success, 0 as failure, and 3 shows a processing message
			// with the success layout. Any other value leaves the layouts as inflated.
			if (resultStatus == 1) {
				tradeInfoText.setText("成功投资" + amount + "元");
				showResultState(true);
			} else if (resultStatus == 0) {

				showResultState(false);
				resultIcon.setBackgroundResource(R.drawable.error_icon);
				tradeInfoText.setText(amount + "元投资失败");
			} else if (resultStatus == 2) {
				tradeInfoText.setText("成功投资" + amount + "元");
				showResultState(true);
			} else if (resultStatus == 3) {
				tradeInfoText.setText("订单处理中，投资" + amount + "元");
				showResultState(true);
			}
		} else if (sourcepage == 3) {
			tradeInfoText.setText("成功投资" + amount + "元");
			// Parses the same fields as showCastResult and applies the same success and failure
			// display.
			showInvestResultFromJson();
		}

	}

	/*
	 * 展示产品投资结果
	 */
	public void showInvestResultFromJson() {
		balanceText.setText("当前余额： "
				+ String.format("%.2f", CommonUtils.toDouble(storedBalance)) + "元");
		jsonObjectString = getIntent().getStringExtra("jsonobject");
		try {
			jsonObject = new JSONObject(jsonObjectString);
			resultStatus = jsonObject.getInt("success");
			resultMsg = jsonObject.getString("code");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (resultStatus == 1) {
			showResultState(true);
			tradeInfoText.setText("成功投资" + amount + "元");
		} else {
			showResultState(false);
			tradeInfoText.setText("投资失败," + resultMsg);
			resultIcon.setBackgroundResource(R.drawable.error_icon);
		}

	}

	/**
	 * 显示投资结果状态
	 * 
	 * @param success
	 */
	public void showResultState(boolean success) {
		if (success) {
			// A success starts a fresh balance request and commits a balanceIsChange flag of true
			// to AppConfig.prefs.
			queryBalance();
			AppConfig.prefs.edit().putBoolean("balanceIsChange", true).commit();
			successLayout.setVisibility(View.VISIBLE);
			errorLayout.setVisibility(View.GONE);
		} else {
			successLayout.setVisibility(View.GONE);
			errorLayout.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onClick(View v) {
		// One Intent is shared by all cases; each case sets its own target class before starting
		// it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_continue_invest:
			intent.setClass(activity, MainActivity.class);
			startActivity(intent);
			finish();

			break;
		case R.id.btn_has_cast:
			// HasCastActivity receives type "1".
			intent.putExtra("type", "1");
			intent.setClass(activity, HasCastActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_back_home:
			// MainActivity is started with currentTabIndex 0 here, and with 1 for the product button
			// and the back arrow.
			AppConfig.currentTabIndex = 0;
			intent.setClass(activity, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.btn_back_product:
			AppConfig.currentTabIndex = 1;
			intent.setClass(activity, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.image_view:
			AppConfig.currentTabIndex = 1;
			intent.setClass(activity, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}
		// Runs after every click, including ids that match no case.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}
	
	private HttpTask.HttpCallback balanceCallback = new HttpTask.HttpCallback() {

		@Override
		public void onResult(String result) {
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				// Status "-1" clears the user session through CommonUtils; "fail" and other
				// statuses leave the balance line unchanged.
				if ("1".equals(status)) {

					String data = reply.getData();

					AssetInfoBean assetInfoBean = JSON.parseObject(data,
							AssetInfoBean.class);

					String strBalance = "0.00";
					// An empty balance from the server is stored as "0.00".
					if (!"".equals(assetInfoBean.getFuiouBalanceValue())) {
						strBalance = assetInfoBean.getFuiouBalanceValue();
					}

					SharedPreferencesUtils.saveValue(activity, "Fuionbalance",
							"String", strBalance);
					// Reads back the value just saved, so the display and the stored preference
					// agree.
					balance = (String) SharedPreferencesUtils.getValue(
							activity.getApplicationContext(), "Fuionbalance",
							"0.00");
					balanceText.setText("当前余额： "
							+ String.format("%.2f",
									CommonUtils.toDouble(balance)) + "元");
				} else if ("-1".equals(status)) {
					CommonUtils.clearUserSession(activity);
				}
			}

		}
	};
	
	/**
	 * 请求用户余额
	 */
	public void queryBalance() {
		// The token may be null if none is stored; it is signed into POST parameters by
		// RequestUtil, and the reply goes to balanceCallback.
		token = AppConfig.prefs.getString("token", null);
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("token", token);
		List<NameValuePair> params = RequestUtil.buildSignedParams(activity,
				param);
		new HttpTask().postWithListener(
				"https://mobile.finance.example:8448/accountFY/userAvailableBalance.mp",
				params, balanceCallback);
	}
}

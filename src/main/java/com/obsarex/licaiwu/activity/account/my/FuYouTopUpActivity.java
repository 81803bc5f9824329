package com.obsarex.licaiwu.activity.account.my;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseFragmentActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.fragment.FastTopupFragment;
import com.obsarex.licaiwu.fragment.QuickTopupFragment;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.ToastUtil;

/**
 * Top-up screen with two tabs that share one fragment container. Tab 0 shows a QuickTopupFragment
 * straight away. Tab 1 first asks the server whether fast recharge is enabled, and the callback
 * then shows a FastTopupFragment built with that answer. Both fragments receive the stored token
 * and the fromInvest extra.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FuYouTopUpActivity extends CommonBaseFragmentActivity implements View.OnClickListener {
	private static String	TAG	= FuYouTopUpActivity.class.getSimpleName();
	private TextView		titleText;								// 标题
	private ImageView		backButton;								// 返回
	private FragmentManager		fragmentManager;						// fragment状态管理器
	private QuickTopupFragment				topUpFragment;
	private FastTopupFragment				fastFragment;						// 两个标签的fragment
	private TextView						quickTabText;
	private TextView						fastTabText;		// 两个标签的文字
	private View							quickTabIndicator;
	private View							fastTabIndicator;					// 两个标签对应的指示器
	private String							token;
	private Context context;
	private Intent intent;
	private int fromInvest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuyou_topup);
		context = this;
		// The token is null when none is stored; it is read again in queryFastRechargeStatus
		// before each query.
		token = AppConfig.prefs.getString("token", null);
		intent = getIntent();
		// fromInvest defaults to 0 and is passed unchanged to whichever fragment gets created.
		fromInvest = intent.getIntExtra("fromInvest", 0);
		initTitleBar(); // 初始化标题栏
		initTabs(); // 初始化各个标签
		// The quick tab is selected at start without any network call.
		switchTab(0);
	}

	/**
	 * 初始化标题
	 */
	public void initTitleBar() {
		backButton = (ImageView) findViewById(R.id.image_view);
		titleText = (TextView) findViewById(R.id.page_title);
		titleText.setText(getResources().getString(R.string.btn_topup));
		backButton.setOnClickListener(this);
	}

	/**
	 * 初始化标签，一个快速充值，一个快捷充值
	 */
	public void initTabs() {
		// switchTab needs fragmentManager and the tab views, which is why onCreate calls initTabs
		// before switchTab(0).
		fragmentManager = getSupportFragmentManager();
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		quickTabText = ((TextView) findViewById(R.id.fuyou_topup_tv1));
		fastTabText = ((TextView) findViewById(R.id.fuyou_topup_tv2));
		quickTabText.setText(getResources().getString(R.string.fuyou_topup_quick));
		fastTabText.setText(getResources().getString(R.string.fuyou_topup_fast));
		quickTabIndicator = findViewById(R.id.fuyou_topup_v1);
		fastTabIndicator = findViewById(R.id.fuyou_topup_v2);
	}

	/**
	 * 根据标签索引切换标签选项，设置指示器的颜色，显示标签对应的fragment
	 * 
	 * @param tabIndex
	 *            - 标签索引
	 */
	private void switchTab(int tabIndex) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		switch (tabIndex) {
		case 0:// 快捷充值
			quickTabText.setTextColor(getResources().getColor(R.color.lcw_color));
			fastTabText.setTextColor(getResources().getColor(R.color.text_hind_corlor));
			quickTabIndicator.setVisibility(View.VISIBLE);
			fastTabIndicator.setVisibility(View.INVISIBLE);
			// Each switch builds a new fragment, and replace swaps out whatever fragment currently
			// fills realtabcontent.
			topUpFragment = new QuickTopupFragment(token, fromInvest);
			transaction.replace(R.id.realtabcontent, topUpFragment);
			transaction.commit();
			break;
		case 1:// 快速充值
			// The highlight and indicators do not change here; they only move to the fast tab when
			// the reply arrives with status "1" and non-empty data, otherwise the quick tab stays
			// selected.
			queryFastRechargeStatus();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取快速充值是否开通标识接口
	 */
	public void queryFastRechargeStatus() {
		token = AppConfig.prefs.getString("token", null);
		HttpTask httpTask = new HttpTask();
		// This is a GET request that carries the token as a query parameter, and its reply goes to
		// callback.
		String getFastRechargeStatusUrl = "https://api.app.example:8448/accountFY/getFastRechargeStatus.mp?token=" + token;
		httpTask.getWithListener(getFastRechargeStatusUrl, callback);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_view: // 返回
			onBackPressed();
			break;
		case R.id.button1: // 快捷充值
			switchTab(0);
			break;
		case R.id.button2: // 快速充值
			switchTab(1);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 接口返回结果回调对象
	 */
	private  HttpTask.HttpCallback callback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			// A "fail" result, status "0" and any unhandled status leave the screen unchanged with
			// no message.
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				FragmentTransaction transaction = fragmentManager.beginTransaction();
				if ("0".equals(status)) {

				} else if ("1".equals(status)) {
					String data = reply.getData();
					// Empty data does nothing. Data "0" shows the sign-up hint and builds
					// FastTopupFragment with 0, and any other value, for example "1", builds it
					// with 1. Both branches switch the highlight to the fast tab.
					if (data.length() > 0) {
						if (data.equals("0")) {
							ToastUtil.showToast(context,"您还未开通快速充值，需线下POS机签约开通~", 1000);
							quickTabText.setTextColor(getResources().getColor(R.color.text_hind_corlor));
							fastTabText.setTextColor(getResources().getColor(R.color.lcw_color));
							quickTabIndicator.setVisibility(View.INVISIBLE);
							fastTabIndicator.setVisibility(View.VISIBLE);
							fastFragment = new FastTopupFragment(token, 0, fromInvest);
							transaction.replace(R.id.realtabcontent, fastFragment);
							transaction.commit();
						}else {
							quickTabText.setTextColor(getResources().getColor(R.color.text_hind_corlor));
							fastTabText.setTextColor(getResources().getColor(R.color.lcw_color));
							quickTabIndicator.setVisibility(View.INVISIBLE);
							fastTabIndicator.setVisibility(View.VISIBLE);
							fastFragment = new FastTopupFragment(token, 1, fromInvest);
							transaction.replace(R.id.realtabcontent, fastFragment);
							transaction.commit();
						}
					}
				} else if ("-1".equals(status)) {
					// Status "-1" ends the session through CommonUtils.logoutToLoginHome.
					CommonUtils.logoutToLoginHome(context);
				}
			}
		}
	};
}

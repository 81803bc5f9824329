/*
 * Shows a menu of five entries and handles the back and exit buttons. onResume re-reads the stored
 * account whenever the screen returns. The menu click handler uses that value to decide whether
 * feedback and sharing open directly or first prompt the user to log in. Logging out runs from the
 * exit button through a confirm dialog to logout, which posts the signed token and hands the reply
 * to requestCallback. There the status code chooses between showing a message and returning to the
 * login home.
 */
package com.obsarex.licaiwu.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.adapter.SmsCodeAdapter;
import com.obsarex.licaiwu.activity.CommonBaseFragmentActivity;
import com.obsarex.licaiwu.activity.account.more.AboutLCWActivity;
import com.obsarex.licaiwu.activity.account.more.AttentionUsActivity;
import com.obsarex.licaiwu.activity.account.more.ContacUstActivity;
import com.obsarex.licaiwu.activity.account.more.FeedbackActivity;
import com.obsarex.licaiwu.activity.loginandregister.AccountLoginActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.model.SMScode;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.ShareDialog;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

@SuppressLint("ShowToast")
public class MoreActivity extends CommonBaseFragmentActivity implements View.OnClickListener {
	private TextView titleView;
	private Context context;
	private ListView listView;
	private List<SMScode> menuItems;
	ImageView backButton;
	/**
	 * Account name read from preferences in onResume; null means no account is stored, which gates
	 * the feedback and share entries.
	 */
	String storedAccount;
	/**
	 * Read once in initViews and passed as the first value of the share entry; it stays null when
	 * the preference is absent.
	 */
	String invitationCode = null; // 邀请码;
	ConfirmDialog alertDialog;
	private SmsCodeAdapter menuAdapter;
	private ShareDialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_more);
		context = this;
		initViews();
		shareDialog = new ShareDialog(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public void onResume() {
		// Reading the account here rather than in onCreate lets the screen see a login made in
		// AccountLoginActivity once the user comes back.
		storedAccount = AppConfig.prefs.getString("userAccount", null);
		super.onResume();
	}

	private void initViews() {
		titleView = (TextView) this.findViewById(R.id.page_title);
		backButton = (ImageView) this.findViewById(R.id.left_view);// 初始化返回键
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView.setText("更多");
		// The order of the add calls below fixes the list positions that onItemClick switches on:
		// 0 feedback, 1 follow us, 2 about, 3 contact, 4 share. Inserting or reordering entries
		// means updating those cases.
		menuItems = new ArrayList<SMScode>();
		listView = (ListView) findViewById(R.id.more_fragement_listview);// 获取菜单listView

		// Any exception from the preference lookup is swallowed, leaving invitationCode null.
		try {
			invitationCode = AppConfig.prefs.getString("invitation_code", null);
		} catch (Exception e) {
		}
		menuItems.add(new SMScode("", "意见反馈", ""));
		menuItems.add(new SMScode("", "关注我们", ""));
		menuItems.add(new SMScode("", "关于示例应用", ""));
		menuItems.add(new SMScode("", "联系我们", ""));
		 // This is the only entry that carries a value in its first field, the invitation code.
		 menuItems.add(new SMScode(invitationCode, "分享", ""));
		menuAdapter = new SmsCodeAdapter(getApplicationContext(), menuItems);
		listView.setAdapter(menuAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				switch (position) {

				case 0:// 意见反馈
					// Without a stored account a confirm dialog is shown instead. Its positive
					// button opens the login screen and its negative button only shows a toast.
					if (null == storedAccount) {
						alertDialog = new ConfirmDialog(MoreActivity.this, "提示", "您未登录，确认登录？", "确定", "取消", R.style.catsky_alert_dialog, new ConfirmDialog.ConfirmListener() {
							@Override
							public void onConfirm(View view) {
								switch (view.getId()) {
								case R.id.alterpositiveButton:
									Intent intent = new Intent();
									intent.setClass(MoreActivity.this, AccountLoginActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
									break;
								case R.id.alternegativeButton:
									Toast.makeText(getApplicationContext(), "取消", 300).show();
									break;
								default:
									break;
								}
							}
						});
						alertDialog.show();
						break;
					} else {
						intent.setClass(MoreActivity.this, FeedbackActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
					break;
				case 1:// 关注我们
					intent.setClass(MoreActivity.this, AttentionUsActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					break;
				case 2:// 关于页面
					intent.setClass(MoreActivity.this, AboutLCWActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					break;
				case 3:// 联系我们
					intent.setClass(MoreActivity.this, ContacUstActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					break;
				case 4:// 分享
					// Sharing also needs a login; the dialog here behaves like the feedback one.
					// When an account is present, the share dialog built in onCreate is shown.
					if (null == storedAccount) {
						alertDialog = new ConfirmDialog(MoreActivity.this, "提示", "您未登录，确认登录？", "确定", "取消", R.style.catsky_alert_dialog, new ConfirmDialog.ConfirmListener() {
							@Override
							public void onConfirm(View view) {
								switch (view.getId()) {
								case R.id.alterpositiveButton:
									Intent intent = new Intent();
									intent.setClass(MoreActivity.this, AccountLoginActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
									break;
								case R.id.alternegativeButton:
									Toast.makeText(getApplicationContext(), "取消", 300).show();
									break;
								default:
									break;
								}
							}
						});
						alertDialog.show();
						break;
					} else {
						shareDialog.show();
					}
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.login_btn:
			Intent intent = new Intent();
			intent.setClass(this, AccountLoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		case R.id.left_view:
			onBackPressed();
			break;
		case R.id.exit_load_btn:
			// Logging out is not immediate: logout runs only when the dialog's positive button is
			// pressed.
			ConfirmDialog exitDialog = new ConfirmDialog(MoreActivity.this, "提示", "确定退出示例应用", "确定", "取消", R.style.catsky_alert_dialog, new ConfirmDialog.ConfirmListener() {
				@Override
				public void onConfirm(View view) {
					switch (view.getId()) {
					case R.id.alterpositiveButton:
						logout();
						break;
					case R.id.alternegativeButton:
						Toast.makeText(getApplicationContext(), "取消", 300).show();
						break;
					default:
						break;
					}
				}
			});
			exitDialog.show();
			AppConfig.prefs.getString("userAccount", null);
			break;
		default:
			break;
		}
	}

	/* 注销登陆 */
	public void logout() {
		// The stored token is signed with RequestUtil.buildSignedParams and posted. The reply is
		// handed to requestCallback rather than returned here.
		Map<Object, Object> param = new HashMap<Object, Object>();
		String token = AppConfig.prefs.getString("token", null);
		param.put("token", token);
		List<NameValuePair> params = RequestUtil.buildSignedParams(context, param);
		new HttpTask().postWithListener("https://mobile.example:8448/microUpdrInfoAndExit/loginout.mp", params, requestCallback);
	}

	/* 退出的回调方法 */
	private HttpTask.HttpCallback requestCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			RespondJson reply;
			// The literal "fail" is checked before parsing, so only other results reach the JSON
			// parser.
			if ("fail".equals(result)) {
				Toast.makeText(context, context.getResources().getString(R.string.error_fail), 30).show();
			} else {
				reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				// Statuses "1" and "-1" both go through logoutToLoginHome. "0" and any other
				// status only show the server's message.
				if ("0".equals(status)) {
					Toast.makeText(context, reply.getMsg(), 30).show();
				} else if ("1".equals(status)) {
					CommonUtils.logoutToLoginHome(context);
				} else if ("-1".equals(status)) {
					CommonUtils.logoutToLoginHome(context);
				} else {
					Toast.makeText(context, reply.getMsg(), 30).show();
				}
			}
		}
	};
}

/*
 * Logs a user in with an account and password, then routes them by the returned profile.
 * validateInput reads both fields into loginAccount and password, requestLogin posts them as
 * signed params, and loginCallback handles the reply. On status "1" it caches the account and
 * password hash, parses PersonInfo and saves it. Users of type 1 then go to UpLoginPwdActivity,
 * and everyone else goes through navigateAfterLogin to the main tab or to the account-opening
 * dialog. Several fields are static so that the static showAlert and openFuiouAgreement can read
 * them, and they hold values only after onCreate and a successful login.
 */
package com.obsarex.licaiwu.activity.loginandregister;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.BannerViewActivity;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.activity.MainActivity;
import com.obsarex.licaiwu.activity.account.security.UpLoginPwdActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.fragment.MyFragment;
import com.obsarex.licaiwu.model.PersonInfo;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.DataCache;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.ToastUtils;
import com.obsarex.licaiwu.view.ConfirmDialog;
import com.obsarex.licaiwu.view.DeleteEditText;
import com.obsarex.licaiwu.view.LoadingDialog;
import com.obsarex.licaiwu.view.OpenFuionDialog;
import com.obsarex.licaiwu.view.PasswordIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

@SuppressLint("ShowToast")
public class AccountLoginActivity extends CommonBaseActivity implements
        View.OnClickListener {

	private ImageView backImage;
	private TextView titleText;
	private TextView registerText;

	private DeleteEditText accountEdit;
	private DeleteEditText pwdEdit;
	private Activity context;

	private TextView forgetPwdText;
	private Button loginButton;
	/**
	 * Static, refreshed by each validateInput call and later read inside the static dialog
	 * listener to build the per-account DataCache key.
	 */
	private static String loginAccount;
	private String password;
	private String errorMessage;
	private LoadingDialog loadingDialog;
	ConfirmDialog dialog;
	private Intent intent;
	private PasswordIndicator pwdIndicator;
	/**
	 * Counts wrong-password replies for this screen instance. Starting at 1 makes the first
	 * failure toast read "1次". Failures two and three show 2 and 3, and from the fourth on (count
	 * > 3) a hint to recover the password replaces the count.
	 */
	private int loginFailCount = 1;
	static DataCache dataCache;
	static PersonInfo personInfo;
	private String savedUsername;
	public static Activity activity;
	public static OpenFuionDialog alertDialog;

	// 开通协议请求的结果仅做解析
	private static HttpTask.HttpCallback statusCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			// "fail" is the value HttpTask hands the callbacks here when the request itself did
			// not succeed.
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				if ("0".equals(status) || "1".equals(status) || !"-1".equals(status)) {
				}
			}
		}
	};

	/**
	 * The dialog is kept in the static alertDialog so its own listener can read the checked flag.
	 * context is cast to Activity on both button paths, so it must be an Activity.
	 */
	public static void showAlert(final String alertContentStr, final Context context) {

		alertDialog = new OpenFuionDialog(
				context, "", "", false, R.style.catsky_alert_dialog, new OpenFuionDialog.OpenFuionListener() {
			@Override
			public void onAction(View view) {
				Intent intent = new Intent();
				switch (view.getId()) {
					case R.id.btn_openfuion:
						// The open button does nothing but show a consent toast until the
						// agreement box is ticked, and the dialog stays up.
						if(alertDialog.checked){
							// A stored 1 sends the user to the main tab and fires the agreement
							// request. Any other value, including the -1 default when the key is
							// absent, opens FuionOpenAccountActivity prefilled with the stored
							// real name and ID card.
							int openfuionstatus = AppConfig.prefs.getInt("fiouIdentifierUid", -1);
							if(openfuionstatus == 1){
								//主tab
								intent.setClass(context, MainActivity.class);
								AppConfig.currentTabIndex=0;
								ToastUtils.show(context, "恭喜您，富友金账户开通成功~", Toast.LENGTH_LONG);
								dataCache.put(loginAccount+"isfristSetfuiion","1");
								openFuiouAgreement();
							}else{
								intent.setClass(context, FuionOpenAccountActivity.class);
								intent.putExtra("realName", AppConfig.prefs.getString("userRealname", ""));
								intent.putExtra("idCard", AppConfig.prefs.getString("idCard", ""));
								intent.putExtra("fromWhere", 1);
							}
							// Both targets finish the current screen, so pressing back from them
							// skips it.
							context.startActivity(intent);
							((Activity) context).finish();
							((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
						}else{
							ToastUtils.show(context, "请同意《富友协议支付协议》", Toast.LENGTH_LONG);
						}
						break;
					// Opens the agreement page in BannerViewActivity with webType 3 without
					// finishing, so the current screen stays underneath.
					case R.id.tv_fuion_agreement:
						intent.setClass(context, BannerViewActivity.class);
						intent.putExtra("webType", 3);
						context.startActivity(intent);
						((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
						break;
					default:
						break;
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * Reads the token from the static personInfo, so it needs a prior successful login. The reply
	 * goes to statusCallback.
	 */
	public static void openFuiouAgreement() {
		HttpTask task = new HttpTask();
		String url = "https://mobile2.app.example:8448/registered/agreeOpenFuiou.mp?token=" + personInfo.getToken();
		task.getWithListener(url, statusCallback);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_login);
		// Published statically so navigateAfterLogin can pass this screen to showAlert as the
		// dialog context.
		activity = this;
		context = this;
		initViews();
	}

	public void initViews() {
		// Must be assigned before any click or callback, because loginCallback and the dialog
		// listener both write to dataCache.
		dataCache = DataCache.get(this);
		intent = new Intent();
		backImage = (ImageView) findViewById(R.id.image_view);
		titleText = (TextView) findViewById(R.id.page_title);
		registerText = (TextView) findViewById(R.id.right_tv);
		accountEdit = (DeleteEditText) findViewById(R.id.user_account_textview);
		pwdEdit = (DeleteEditText) findViewById(R.id.pwd_textview);
		forgetPwdText = (TextView) findViewById(R.id.forget_pwd_btn);
		loginButton = (Button) findViewById(R.id.login_btn);
		titleText.setText("登录");
		registerText.setVisibility(View.VISIBLE);
		registerText.setText("注册");
		registerText.setOnClickListener(this);
		backImage.setOnClickListener(this);
		forgetPwdText.setOnClickListener(this);
		loginButton.setOnClickListener(this);
		// Prefills the account field with the last successfully logged-in username. Any exception
		// is swallowed and leaves the field as it is.
		try {
			accountEdit.setText(dataCache.getAsString("username"));
		} catch (Exception e) {
		}
		pwdIndicator = (PasswordIndicator) findViewById(R.id.pwdindicator);
		pwdIndicator.setInputBox(pwdEdit);
	}

	@Override
	protected void onResume() {
		// Every time the screen comes to the foreground, all entries of AppConfig.prefs are
		// committed away. Anything read from prefs later, such as the value showAlert checks, must
		// be written again after this point.
		SharedPreferences.Editor editor = AppConfig.prefs.edit();
		editor.clear();
		editor.commit();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.login_btn:
				if (validateInput()) {
					// Shown only after both fields pass validation. loginCallback dismisses it on
					// every outcome: success, server error or network failure.
					loadingDialog = LoadingDialog.show(this, "载入中...", false, null);
					requestLogin();
				} else {
					if (!"".equals(errorMessage) && errorMessage != null) {
						Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.forget_pwd_btn:
				intent.setClass(this, ForgetLoginPwdOneActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				break;
			case R.id.image_view:
				onBackPressed();
				break;
			case R.id.right_tv:
				intent.setClass(this, RegisterActivity.class);
				startActivity(intent);
				// Finishes itself so the register screen replaces login, whereas forgot-password
				// keeps login on the back stack.
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				break;
			default:
				break;
		}
	}

	/**
	 * Sends the loginAccount and password captured by validateInput, so it must run after a true
	 * validateInput. The reply is delivered to loginCallback.
	 */
	public void requestLogin() {
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("userAccount", loginAccount);
		param.put("userPassword", password);
		List<NameValuePair> params = RequestUtil
				.buildSignedParams(context, param);
		HttpTask httpTask = new HttpTask();
		httpTask.postWithListener("https://mobile2.app.example:8448/microUserLogin.mp", params,
				loginCallback);
	}

	private HttpTask.HttpCallback loginCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				if ("1".equals(status)) {
					// The previous username is read before being overwritten so that a switch to a
					// different account can be detected. When the new name differs,
					// CommonUtils.resetLoginState is called.
					savedUsername = dataCache.getAsString("username");
					dataCache.put("username", loginAccount);
					// Caches the value returned by CommonUtils.hashPassword under "pwd" instead of
					// the text typed in the field.
					dataCache.put("pwd", CommonUtils.hashPassword(password));
					if (savedUsername != null && !savedUsername.equals(dataCache.getAsString("username"))) {
						CommonUtils.resetLoginState(getApplicationContext(), userAccount);
					}

					personInfo = JSON.parseObject(reply.getData(),
							PersonInfo.class);
					com.umeng.analytics.MobclickAgent.onProfileSignIn(personInfo.getUserPhone());
					Toast.makeText(getApplicationContext(), reply.getMsg(),
							300).show();
					loadingDialog.dismiss();

					try {
						// MyFragment's static layouts may not exist yet. Any exception is ignored,
						// and the profile tab switches to its logged-in layout only when those
						// views are present.
						MyFragment.loggedInLayout.setVisibility(View.VISIBLE);
						MyFragment.notLoggedInLayout.setVisibility(View.GONE);
					} catch (Exception e) {
					}
					saveUserInfo(personInfo);
					AppConfig.currentTabIndex = 0;
					// A userType of 1 opens UpLoginPwdActivity instead of the normal routing, and
					// this screen is not finished.
					if (personInfo.getUserType() == 1) {

						Intent changePwdIntent = new Intent(AccountLoginActivity.this, UpLoginPwdActivity.class);
						startActivity(changePwdIntent);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					} else {
						navigateAfterLogin();
					}


				} else {
					loadingDialog.dismiss();
					// Wrong passwords are recognised by matching the message text. Other failures
					// show the server message as is and leave the counter unchanged.
					if (reply.getMsg().contains("密码输入有误")) {
						if (loginFailCount > 3) {
							Toast.makeText(
									getApplicationContext(),
									"登录名或密码错误，赶紧去找回密码吧!",
									300)
									.show();
						} else {
							Toast.makeText(
									getApplicationContext(),
									"密码输入错误"
											+ loginFailCount + "次",
									300).show();
						}
						loginFailCount++;

					} else {
						Toast.makeText(getApplicationContext(),
								reply.getMsg(), 300).show();
					}

				}
			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.net_error), 300)
						.show();
				loadingDialog.dismiss();
			}

		}
	};

	/**
	 * Returns true only when both fields are non-empty, and it refreshes loginAccount and password
	 * as a side effect. The account is checked first, so with both fields empty only the phone
	 * prompt is set.
	 */
	public boolean validateInput() {
		boolean isValid = false;
		loginAccount = accountEdit.getText().toString();
		password = pwdEdit.getText().toString();
		if (null == loginAccount || loginAccount.isEmpty()  || "".equals(loginAccount)) {
			errorMessage = "对不起，请您输入手机号";
		} else if (null == password || password.isEmpty() || "".equals(password)) {
			errorMessage = "对不起，请您输入的登录密码";
		} else {
			isValid = true;
		}
		return isValid;
	}

	public void saveUserInfo(PersonInfo personInfos) {
		// A null profile is ignored. Otherwise ten of its fields are forwarded to the saveUserInfo
		// overload.
		if (personInfos != null)
			saveUserInfo(personInfos.getUserAccount(),
					personInfos.getCount(), personInfos
							.getRealnamestatus(), personInfos.getToken(),
					personInfos.getBalance(), personInfos
							.getYesterdayIncome(), personInfos
							.getUserType(), personInfos
							.getFiouIdentifierUid(), personInfos
							.getUserRealname(), personInfos.getCardId());

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

	}

	public void onEmptyAction() {

	}

	/**
	 * Always lands on tab 0 and adds extra IsShou = 1 to the MainActivity intent.
	 */
	public void goToMain() {
		Intent intent = new Intent();
		AppConfig.currentTabIndex = 0;
		intent.setClass(getApplicationContext(), MainActivity.class);
		intent.putExtra("IsShou", 1);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
	}

	/**
	 * fiouIdentifierUid 1 with uid other than 1 goes to goToMain. fiouIdentifierUid 1 with uid 1,
	 * or any other fiouIdentifierUid, shows the account-opening dialog on this screen.
	 */
	public void navigateAfterLogin() {
		if (personInfo.getFiouIdentifierUid() == 1) {
			if (personInfo.getUid() == 1) {
				showAlert("", activity);
			} else {
				goToMain();
			}
		} else {
			showAlert("", activity);
		}

	}
}

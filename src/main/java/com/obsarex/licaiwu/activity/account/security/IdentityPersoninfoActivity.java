/*
 * Collects a user's real name and ID card number and submits them for identity verification,
 * reached either from registration or from the personal center. The intent's pageNum selects the
 * mode. With 1 the screen shows a skip button and uses the token and login credentials passed in.
 * With 2 it shows the SMS code row and uses the stored token. submitRealName checks the form and
 * posts it. On success, realNameCallback sends personal-center users on to setting a pay password
 * and otherwise calls login, whose callback caches the returned profile and opens MainActivity.
 */
package com.obsarex.licaiwu.activity.account.security;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.activity.MainActivity;
import com.obsarex.licaiwu.activity.loginandregister.AccountLoginActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.PersonInfo;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.SmsCodeSender;
import com.obsarex.licaiwu.util.ToastUtils;
import com.obsarex.licaiwu.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class IdentityPersoninfoActivity extends CommonBaseActivity implements View.OnClickListener {
	private Activity activity;
	private ImageView backButton;
	private TextView titleView;
	private EditText nameEdit;
	private EditText idCardEdit;
	private EditText codeEdit;
	private RelativeLayout smsLayout;
	private TextView skipButtonView;
	private LinearLayout identityLineLayout;
	private Button sendCodeButton;
	private Button doneButton;
	private LoadingDialog loadingDialog;
	/**
	 * Login credentials, set only when pageNum is 1, and sent by login().
	 */
	String loginAccount, password;

	private int investJump = 0;// 为1时实名成功后把investJump传给设置支付密码页面
	private int pageNum = 0;// 0默认用来判断从注册页面还是个人中心过来
	/**
	 * Token sent with the verification request. It comes from the intent for pageNum 1 or from
	 * preferences for pageNum 2, and stays empty for any other pageNum.
	 */
	private String authToken = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_identity_personinfo);
		initViews();
	}

	public void initViews() {
		investJump = getIntent().getIntExtra("investJump", 0);
		pageNum = getIntent().getIntExtra("pageNum", 0);
		backButton = (ImageView) findViewById(R.id.image_view);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.page_title);
		titleView.setText("实名认证");
		smsLayout = (RelativeLayout) findViewById(R.id.rl_sfromcenter);
		identityLineLayout = (LinearLayout) findViewById(R.id.ll_identityline);
		idCardEdit = (EditText) findViewById(R.id.idcard_textview);
		nameEdit = (EditText) findViewById(R.id.username_textview);
		codeEdit = (EditText) findViewById(R.id.check_code_edt);
		skipButtonView = (TextView) findViewById(R.id.right_tv);
		sendCodeButton = (Button) findViewById(R.id.sent_phonenum_btn);
		doneButton = (Button) findViewById(R.id.done_btn);
		skipButtonView.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		doneButton.setOnClickListener(this);
		String strRealName = AppConfig.prefs.getString("user_realname", null);
		String strIdCardNum = AppConfig.prefs.getString("card_number", null);
		// The fields are prefilled from any cached real name and card number.
		idCardEdit.setText(strIdCardNum);
		nameEdit.setText(strRealName);
		if (pageNum == 1) {
			showSkipButton();
			authToken = getIntent().getStringExtra("token");// 从注册页面传过来的token
			loginAccount = getIntent().getStringExtra("userAccout");// 登录时使用，实名认证成功后login的时候使用
			password = getIntent().getStringExtra("pwd");
		} else if (pageNum == 2) {
			showIdentityLayout();
			authToken = AppConfig.prefs.getString("token", "");
		}

	}

	public void showSkipButton() {
		skipButtonView.setVisibility(View.VISIBLE);
		skipButtonView.setText("跳过");
	}

	public void showIdentityLayout() {
		identityLineLayout.setVisibility(View.VISIBLE);
		smsLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_view:
			// When the user came from registration, back leads to the login screen instead of only
			// closing.
			if (pageNum == 1) {
				Intent intent = new Intent();
				intent.setClass(this, AccountLoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.right_tv:
			if (pageNum == 1) {// 来自注册，则点击跳过的时候登录
				login();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				finish();
			}
			break;
		case R.id.sent_phonenum_btn:
			userAccount = AppConfig.prefs.getString("userAccount", "");
			// The SMS code goes to the account stored in preferences, with "realname" as its type.
			SmsCodeSender codeSender = new SmsCodeSender(this, userAccount, "realname", sendCodeButton);
			codeSender.sendCode();
			break;
		case R.id.done_btn:
			submitRealName();
			break;
		}
	}

	public void submitRealName() {
		// 判断是否输入真实姓名
		if (("").equals(nameEdit.getText().toString())) {
			ToastUtils.show(activity, "请输入真是姓名", Toast.LENGTH_LONG);
			return;
		} else {
			String realName = nameEdit.getText().toString();
			int charNum = realName.length();
		}
		// 判断是否输入身份证号码
		if (("").equals(idCardEdit.getText().toString())) {
			ToastUtils.show(activity, "请输入身份证号码", Toast.LENGTH_LONG);
			return;
		} else {
			int idcardLength = idCardEdit.getText().toString().length();
			// The ID number must be exactly 18 characters. For example, 17 or 19 characters stop
			// here with a message, and the characters themselves are not checked.
			if (idcardLength != 18) {
				ToastUtils.show(activity, "身份证号码长度错误", Toast.LENGTH_LONG);
				return;
			}
		}
		// The code field is required only for pageNum 2, the only mode that shows it.
		if (pageNum == 2) {
			// 判断是否输入验证码
			if (("").equals(codeEdit.getText().toString())) {
				ToastUtils.show(activity, "请输入验证码", Toast.LENGTH_LONG);
				return;
			}
		}
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("token", authToken);
		param.put("userCard", idCardEdit.getText());
		// The type tells the server which mode made the request, and with pageNum 0 no type is
		// sent.
		if (pageNum == 1) {
			param.put("type", "register");
		} else if (pageNum == 2) {
			param.put("type", "realname");
		}
		param.put("userName", nameEdit.getText());
		// The code field is sent in every mode, and it is empty when its row stayed hidden.
		param.put("phoneCode", codeEdit.getText());
		List<NameValuePair> params = RequestUtil.buildSignedParams(this, param);
		HttpTask task = new HttpTask();
		task.postWithListener("https://app-server.example:8448/microPersonalSetting/microRealName.mp", params, realNameCallback);

	}

	private HttpTask.HttpCallback realNameCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				// Status "-1" opens the login screen but leaves this screen open beneath it.
				if ("-1".equals(status)) {
					startActivity(new Intent(getApplicationContext(), AccountLoginActivity.class));
				} else if ("1".equals(status)) {
					// Caches "2" under realnamestatus once the server accepts the verification.
					saveString("realnamestatus", "2");
					Toast.makeText(getApplicationContext(), reply.getMsg(), 300).show();
					Intent intent = new Intent();
					if (pageNum == 2) {// 个人中心
						// Both branches open SetPayPwdActivity with fromPage "set", and investJump
						// 1 is added only when it arrived as 1.
						if (investJump == 1) {
							intent.putExtra("fromPage", "set");
							intent.putExtra("investJump", 1);
							intent.setClass(IdentityPersoninfoActivity.this, SetPayPwdActivity.class);
							startActivity(intent);
							finish();
						} else {
							intent.setClass(IdentityPersoninfoActivity.this, SetPayPwdActivity.class);
							intent.putExtra("fromPage", "set");
							startActivity(intent);
							finish();
						}
					} else {
						// Any mode other than 2 logs in with the credentials taken from the
						// intent.
						login();
					}
				} else {
					Toast.makeText(getApplicationContext(), reply.getMsg(), 300).show();
				}
			} else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error), 300).show();
			}
		}
	};

	/**
	 * Returns false when cardCode or pname is null or empty, and true otherwise, whatever bankId,
	 * areaname and bankname hold.
	 */
	public boolean validateCardInput(String bankId, String pname, String areaname, String bankname, String cardCode) {
		boolean isValid = true;
		if ((null == cardCode || cardCode.isEmpty())) {
			isValid = false;
		} else if ((null == pname || pname.isEmpty())) {
			isValid = false;
		} else if (null == cardCode) {
			isValid = false;
		} else if (null == pname) {
			isValid = false;
		} else if ((null == cardCode)) {
			isValid = false;
		}
		return isValid;
	}

	/*
	 * 登录
	 */
	public void login() {
		// loginCallback dismisses this dialog on every path.
		loadingDialog = LoadingDialog.show(this, "登陆中...", false, null);
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("userAccount", loginAccount);
		param.put("userPassword", password);
		List<NameValuePair> params = RequestUtil.buildSignedParams(this, param);
		HttpTask task = new HttpTask();
		task.postWithListener("https://app-server.example:8448/microUserLogin.mp", params, loginCallback);
	}

	private HttpTask.HttpCallback loginCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				if ("1".equals(status)) {
					PersonInfo personInfo = JSON.parseObject(reply.getData(), PersonInfo.class);
					Toast.makeText(getApplicationContext(), reply.getMsg(), 300).show();
					loadingDialog.dismiss();
					// 填充缓存中的个人信息
					fillPersonInfo(personInfo);
					// Resets the main screen to its first tab before opening it.
					AppConfig.currentTabIndex = 0;
					Intent intent = new Intent();
					intent.setClass(IdentityPersoninfoActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					// A refused login only closes the dialog, with no message, and leaves the user
					// on this screen.
					loadingDialog.dismiss();
				}
			} else {
				loadingDialog.dismiss();
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.net_error), 300).show();
			}
		}
	};

	/*
	 * 登录成功后，保存个人信息到缓存
	 */
	public void fillPersonInfo(PersonInfo personInfo) {
		// A null profile caches nothing, but the login callback still goes on to open
		// MainActivity.
		if (personInfo != null) {
			saveUserInfo(personInfo.getUserPhone(), personInfo.getCount(), personInfo.getRealnamestatus(), personInfo.getToken(),
					personInfo.getBalance(), personInfo.getYesterdayIncome(), personInfo.getUserType(), personInfo.getFiouIdentifierUid(),
					personInfo.getUserRealname(), personInfo.getCardId());
		}
	}
}

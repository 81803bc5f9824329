/*
 * Changes the account's phone number in two steps on one screen. First, an SMS code is sent to the
 * saved userAccount number and checked by verifyPhoneCode. A status "1" reply sets phoneVerified
 * and posts handler message 1, which switches the layout to new-number entry. Second, a code is
 * sent to the typed number, and updatePhone posts the code and number signed. On success the new
 * number is saved as userAccount and the activity closes. phoneVerified decides which step the
 * main button performs.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.SmsCodeSender;
import com.obsarex.licaiwu.util.ToastUtil;
import com.obsarex.licaiwu.view.ConfirmDialog;
import com.obsarex.licaiwu.view.DeleteEditText;
import com.obsarex.licaiwu.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class ChangePhoneActivity extends CommonBaseActivity implements View.OnClickListener {

	private Context context;
	private Button sendCodeBtn, sendCodeBtnTwo, nextBtn;
	private DeleteEditText checkCodeEdit, phoneEdit;
	private ConfirmDialog confirmDialog;
	private LoadingDialog loadingDialog;
	private TextView tipsView, resetView;
	/**
	 * False until verifyCodeCallback gets status "1". It then stays true for this activity's
	 * lifetime, so the main button only calls updatePhone from then on.
	 */
	private Boolean phoneVerified = false;
	private RelativeLayout phoneLayout;
	private LinearLayout codeLayout;
	/**
	 * Sender for the first step's code. It stays null until sendCodeBtn is tapped, hence the null
	 * check in verifyCodeCallback.
	 */
	private SmsCodeSender smsHelper;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_change_phone);
		context = this;
		initTitle();
		initViews();
	}

	private ImageView backButton;
	private TextView titleView;

	public void initTitle() {
		backButton = (ImageView) findViewById(R.id.image_view);
		titleView = (TextView) findViewById(R.id.page_title);
		titleView.setText(getResources().getString(R.string.title_activity_change_phone));
		backButton.setOnClickListener(this);
	}

	/**
	 * Created on the thread building the activity, so handleMessage runs on that thread's looper
	 * and may change views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Clearing checkCodeEdit makes the next code typed be the one sent to the new number,
			// which updatePhone then submits.
			case 1:
				// 切换到输入新手机号的步骤
				sendCodeBtn.setVisibility(View.GONE);
				sendCodeBtnTwo.setVisibility(View.VISIBLE);
				checkCodeEdit.setText("");
				resetView.setVisibility(View.VISIBLE);
				phoneLayout.setVisibility(View.VISIBLE);
				codeLayout.setVisibility(View.VISIBLE);
				tipsView.setVisibility(View.GONE);
				nextBtn.setText(getResources().getString(R.string.band));
				break;

			default:
				break;
			}

		};
	};

	/**
	 * 1.初始化化各个控件。
	 */
	public void initViews() {

		checkCodeEdit = (DeleteEditText) findViewById(R.id.change_phone_check_code_edt);
		phoneEdit = (DeleteEditText) findViewById(R.id.change_phone_edittext);
		sendCodeBtn = (Button) findViewById(R.id.change_phone_sent_phonenum_btn);
		sendCodeBtnTwo = (Button) findViewById(R.id.change_phone_sent_phonenum_btn_two);
		nextBtn = (Button) findViewById(R.id.change_phone_btn);
		tipsView = (TextView) findViewById(R.id.change_phone_tips);
		resetView = (TextView) findViewById(R.id.change_phone_chongzhi);
		phoneLayout = (RelativeLayout) findViewById(R.id.change_phone_rl1);
		codeLayout = (LinearLayout) findViewById(R.id.change_phone_l2);
		nextBtn.setText(getResources().getString(R.string.next));
		nextBtn.setOnClickListener(this);
		sendCodeBtn.setOnClickListener(this);
		sendCodeBtnTwo.setOnClickListener(this);
		tipsView.setOnClickListener(this);

		SpannableString spannableString = new SpannableString(getResources().getString(R.string.toast_no_sms));
		// Styles the characters from index 10 up to, but not including, 22 of toast_no_sms. That
		// string must be at least 22 characters long, or setSpan throws.
		spannableString.setSpan(new TextAppearanceSpan(this, R.style.style2), 10, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tipsView.setText(spannableString);
	}

	/**
	 * Status "1" marks the old number as verified and advances the screen. "0" and other statuses
	 * toast the server message, and "-1" logs out to the login home.
	 */
	HttpTask.HttpCallback verifyCodeCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();

				if ("0".equals(status)) {
					Toast.makeText(context, reply.getMsg(), 30).show();
				} else if ("1".equals(status)) {
					phoneVerified = true;
					// Resets the first step's button through its sender before the handler hides
					// that button.
					if (smsHelper != null)
						smsHelper.resetButton();
					handler.sendEmptyMessage(1);
				} else if ("-1".equals(status)) {
					CommonUtils.logoutToLoginHome(context);
				} else {
					loadingDialog.dismiss();
					Toast.makeText(context, reply.getMsg(), 30).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.error_fail), 30).show();
			}
			loadingDialog.dismiss();
		}
	};

	/**
	 * On status "1", saves the new number and leaves the screen; other statuses follow the same
	 * pattern as verifyCodeCallback.
	 */
	HttpTask.HttpCallback updatePhoneCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();

				if ("0".equals(status)) {
					Toast.makeText(context, reply.getMsg(), 30).show();
				} else if ("1".equals(status)) {
					SharedPreferences.Editor editor = AppConfig.prefs.edit();
					// The number is re-read from phoneEdit when the reply arrives, not taken from
					// the value sent.
					editor.putString("userAccount", phoneEdit.getText().toString().trim());
					editor.commit();
					// 返回上一页
					onBackPressed();
					Toast.makeText(context, reply.getMsg(), 30).show();
				} else if ("-1".equals(status)) {
					CommonUtils.logoutToLoginHome(context);
				} else {
					loadingDialog.dismiss();
					Toast.makeText(context, reply.getMsg(), 30).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.error_fail), 30).show();
			}
			loadingDialog.dismiss();
		}
	};

	/**
	 * Sends the token and code as query parameters of a GET, unlike updatePhone, which posts
	 * signed parameters.
	 */
	public void verifyPhoneCode(String phoneCode) {

		loadingDialog = LoadingDialog.show(ChangePhoneActivity.this, "加载中...", true, null);

		token = AppConfig.prefs.getString("token", null);

		HttpTask httpTask = new HttpTask();

		String requestUrl = "https://mobile2.wealth.example:8448/microUpdrInfoAndExit/changePhoneNumber.mp?token="
				+ token + "&phoneCode=" + phoneCode;
		httpTask.getWithListener(requestUrl, verifyCodeCallback);

	}

	/**
	 * Both values arrive trimmed from onClick, and the reply is handled by updatePhoneCallback.
	 */
	public void updatePhone(String phoneCode, String userPhone) {
		loadingDialog = LoadingDialog.show(ChangePhoneActivity.this, "加载中...", true, null);

		Map<Object, Object> params = new HashMap<Object, Object>();

		token = AppConfig.prefs.getString("token", null);
		params.put("token", token);
		params.put("phoneCode", phoneCode);
		params.put("userPhone", userPhone);

		List<NameValuePair> signedParams = RequestUtil.buildSignedParams(this, params);
		HttpTask httpTask = new HttpTask();
		String requestUrl = "https://mobile2.wealth.example:8448/microUpdrInfoAndExit/updatePhoneNumber.mp";
		httpTask.postWithListener(requestUrl, signedParams, updatePhoneCallback);

	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();

		switch (viewId) {
		// 获取验证码键被点击
		case R.id.change_phone_sent_phonenum_btn:
			// 获取用户手机号码
			userAccount = AppConfig.prefs.getString("userAccount", null);

			// 获取验证码相关类
			smsHelper = new SmsCodeSender(context, userAccount, "replaceCellPhoneOne", sendCodeBtn);
			smsHelper.sendCode();

			break;
		case R.id.change_phone_sent_phonenum_btn_two:
			/**
			 * 确认后点击获取验证码按钮
			 */
			if (phoneEdit.getText().toString().trim().length() > 0) {
				// Same sender class as the first step, with purpose "validateNewPhoneNum", the
				// typed number and the second send button.
				SmsCodeSender newPhoneCodeSender = new SmsCodeSender(context, phoneEdit.getText().toString().trim(),
						"validateNewPhoneNum", sendCodeBtnTwo);
				newPhoneCodeSender.sendCode();
			} else {
				ToastUtil.showToast(context, context.getResources().getString(R.string.bank_phone_hint),
						1000);
			}
			break;
		case R.id.change_phone_btn:

			// phoneVerified picks the step: submit the new number if true, otherwise verify the
			// code sent to the old number.
			if (phoneVerified) {
				if (phoneEdit.getText().toString().trim().length() > 0) {
					updatePhone(checkCodeEdit.getText().toString().trim(), phoneEdit.getText().toString().trim());
				} else {
					ToastUtil.showToast(context, context.getResources().getString(R.string.bank_phone_hint),
							1000);
				}
			} else {
				// Requires the code field to be non-empty before verifying; otherwise the
				// enter-code toast appears.
				if (checkCodeEdit.length() > 0) {
					verifyPhoneCode(checkCodeEdit.getText().toString().trim());
				} else {
					// 提示，请输入验证码
					ToastUtil.showToast(context, context.getResources().getString(R.string.please_input_you_SMS_check_code),
							1000);
				}
			}
			break;
		case R.id.change_phone_tips:
			// Asks for confirmation before calling the support number taken from R.string.phone.
			confirmDialog = new ConfirmDialog(this, "提示", "确认拨打电话吗？", "确定", "取消",
					R.style.catsky_alert_dialog, new ConfirmDialog.ConfirmListener() {
						@Override
						public void onConfirm(View view) {
							switch (view.getId()) {
							case R.id.alterpositiveButton:
								// ACTION_CALL starts the call directly rather than opening the
								// dialer, which on Android needs the CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
										+ getResources().getString(R.string.phone)));
								startActivity(intent);
								overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
								break;
							}

						}
					});
			confirmDialog.show();
			break;
		case R.id.image_view:
			// 返回键
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
}

/*
 * Runs the sign-up screen. Sending an SMS code is gated by a locally drawn image captcha and a
 * phone-format check. Registering first passes checkInput, which copies every text box into fields
 * that register and login then read. A successful register response triggers an automatic login
 * with the same phone and password. A successful login then saves the user data and binds the
 * email if one was entered, then opens the account-opening screen and closes this one. The loading
 * dialog is shown on the register click and stays up until a register or login callback dismisses
 * it.
 */
package com.obsarex.licaiwu.activity.loginandregister;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.BannerViewActivity;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.PersonInfo;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.model.SMScode;
import com.obsarex.licaiwu.util.CaptchaHelper;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.DataCache;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.HttpTask.HttpCallback;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.view.DeleteEditText;
import com.obsarex.licaiwu.view.LoadingDialog;
import com.obsarex.licaiwu.view.PasswordIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterActivity extends CommonBaseActivity implements
		View.OnClickListener {

	/** 手机号码 */
	private DeleteEditText phoneEdit;
	/** 注册时设置的密码 */
	private DeleteEditText passwordEdit;
	/** 注册时输入验证码 */
	private DeleteEditText codeEdit;
	/** 注册时输入邀请码 */
	private DeleteEditText inviteCodeEdit;
	/** 注册邮箱 */
	private DeleteEditText emailEdit;
	/** 注册 */
	private Button registerButton;
	/** 发送验证码 */
	private Button sendCodeButton;
	/** 返回 */
	private ImageView backImage;
	/** 发送验证码定时器 */
	private SendCodeTimer sendCodeTimer;
	/** 标题 */
	private TextView titleText;
	/**
	 * Agreement notice under the register button; tapping it opens BannerViewActivity with webType
	 * 2.
	 */
	private TextView registerTipsText;

	/**
	 * Bound to passwordEdit in initViews so it follows what is typed there.
	 */
	private PasswordIndicator passwordIndicator;

	private Activity activity;

	/**
	 * Created only on the register click, before register() runs, so it exists whenever
	 * registerCallback or loginCallback dismisses it.
	 */
	private LoadingDialog loadingDialog;

	/** 填写完整的手机号码 */
	private String phoneNumber;
	/** 注册时设置的密码 */
	private String password;
	/** 注册时输入验证码 */
	private String phoneCode;
	/** 注册时输入邀请码 */
	private String invitationCode;
	/** 邮箱 */
	private String email;
	/** 注册提示错误信息 */
	String registerError;
	/** 手机号码验证提示信息 */
	String phoneError;
	/** 验证码*/
	private CaptchaHelper captchaHelper;
	/**图形验证码**/
	private ImageButton captchaImageButton;
	/**
	 * Text box for the image captcha, which must match before any SMS code request is sent.
	 */
	private DeleteEditText captchaEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		activity = this;
		// The captcha views are looked up after initViews, but click handlers only run after
		// onCreate returns, so captchaEdit is set before onClick can read it.
		initViews();
		captchaHelper = CaptchaHelper.getInstance();
		captchaImageButton = (ImageButton) findViewById(R.id.yzm);
		captchaEdit = (DeleteEditText) findViewById(R.id.check_code_edt1);
		// Draws the first captcha; each tap on the image replaces it with a new one.
		captchaImageButton.setImageBitmap(captchaHelper.createBitmap());
		captchaImageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				captchaImageButton.setImageBitmap(captchaHelper.createBitmap());

			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Uses the reverse of the slide animation used when the agreement page is opened.
		overridePendingTransition(R.anim.push_left_in , R.anim.push_right_out);
	}

	public void initViews() {
		emailEdit=(DeleteEditText)findViewById(R.id.email_edittext);
		// Sixty-second countdown that ticks once a second; it is started only after the server
		// confirms the SMS was sent.
		sendCodeTimer = new SendCodeTimer(60 * 1000, 1000);
		backImage = (ImageView) findViewById(R.id.image_view);
		backImage.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.page_title);
		phoneEdit = (DeleteEditText) findViewById(R.id.cell_phone_edittext);
		passwordEdit = (DeleteEditText) findViewById(R.id.setting_you_loginpwd_edittext);
		codeEdit = (DeleteEditText) findViewById(R.id.check_code_edt);
		inviteCodeEdit = (DeleteEditText) findViewById(R.id.invited_code_edittext);
		registerButton = (Button) findViewById(R.id.register_btn);
		sendCodeButton = (Button) findViewById(R.id.sent_phonenum_btn);
		registerButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		registerTipsText = (TextView) findViewById(R.id.register_tips);
		SpannableString msp = new SpannableString("点击注册即代表您同意《示例通注册协议》");
		// Offsets are character indices into the 19-character text: 0 to 11 covers the lead-in
		// plus the opening bracket, 11 to 18 the seven characters of the agreement name, 18 to 19
		// the closing bracket. The offsets must change if the text changes length.
		msp.setSpan(new TextAppearanceSpan(this, R.style.style0), 0, 11,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new TextAppearanceSpan(this, R.style.style1), 11, 18,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		msp.setSpan(new TextAppearanceSpan(this, R.style.style0), 18, 19,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		registerTipsText.setText(msp, TextView.BufferType.SPANNABLE);
		// Blocks typed spaces in the phone box.
		phoneEdit.setFilters(new InputFilter[] { spaceFilter });
		registerTipsText.setOnClickListener(this);
		titleText.setText("注册");

		passwordIndicator = (PasswordIndicator) findViewById(R.id.pwdindicator);
		passwordIndicator.setInputBox(passwordEdit);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sent_phonenum_btn:
			// toString never returns null, so the length check is what rejects an empty captcha.
			if(captchaEdit.getText().toString()!=null&&captchaEdit.length()!=0) {
				if (captchaHelper.verify(captchaEdit.getText().toString())) {
					// checkPhone also stores phoneNumber, which sendSmsCode reads next.
					if (checkPhone()) {
						sendSmsCode();
					} else {
						Toast.makeText(getApplicationContext(), phoneError, 300)
								.show();
					}
				} else {
					// A wrong entry redraws the captcha, so the next attempt is checked against a
					// new image.
					captchaImageButton.setImageBitmap(captchaHelper.createBitmap());
					Toast.makeText(getApplicationContext(), "验证码错误", 300).show();
				}
			}else{
				captchaImageButton.setImageBitmap(captchaHelper.createBitmap());
				Toast.makeText(getApplicationContext(), "请输入验证码", 300).show();
			}

			break;
		// 注册操作
		case R.id.register_btn:
			// checkInput fills phoneNumber, password, phoneCode, invitationCode and email;
			// register and login send these values.
			if (checkInput()) {
				loadingDialog = LoadingDialog.show(this, "加载中...", false, null);
				loadingDialog.show();
				register();
			} else {
				Toast.makeText(getApplicationContext(), registerError, 300)
						.show();
			}
			break;
		case R.id.register_tips:
			Intent intent = new Intent(this, BannerViewActivity.class);
			intent.putExtra("webType", 2);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in , R.anim.push_left_out);
			break;
		case R.id.image_view:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads phoneNumber left by checkPhone and puts it, with type register, into a query string
	 * built by RequestUtil.buildQueryString; sendCodeCallback receives the reply.
	 */
	public void sendSmsCode() {
		// 发送短信接口
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("tel", phoneNumber);
		param.put("type", "register");
		String params = RequestUtil.buildQueryString(this, param);
		new HttpTask().getWithListener(
				"https://mobile2.app.example:8448/PhoneCode/sendAppSms.mp?" + params,
				sendCodeCallback);

	}

	/**
	 * Disables the send button while counting and shows the remaining seconds; onFinish restores
	 * the label and makes the button clickable again.
	 */
	private class SendCodeTimer extends CountDownTimer {

		public SendCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);

		}

		@Override
		public void onFinish() {
			sendCodeButton.setText("发送验证码");
			sendCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeButton.setClickable(false);
			// Integer division drops the fraction: 45,800 ms left shows 45.
			sendCodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
		}
	}

	/**
	 * 短信验证码回调
	 */
	private HttpCallback sendCodeCallback = new HttpCallback() {

		@Override
		public void onResult(String result) {
			// A result of "fail" is handled as a connection failure; any other text is parsed as
			// an SMS reply.
			if (!"fail".equals(result)) {
				SMScode reply = JSON.parseObject(result, SMScode.class);
				String status = reply.getCode();
				// Only code "200" starts the countdown, so a refused request leaves the button
				// usable right away.
				if ("200".equals(status)) {
					Toast.makeText(getApplicationContext(), reply.getMsg(), 300)
							.show();
					// 已经发送短信
					sendCodeTimer.start();
				} else {
					Toast.makeText(getApplicationContext(), reply.getMsg(), 300)
							.show();
				}
			} else {
				// 连接不到服务器请重试
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.sever_date_error),
						300).show();
			}
		}
	};

	/**
	 * Email is not part of this request; it is bound separately after login succeeds, using the
	 * token from the login reply.
	 */
	public void register() {
		email = emailEdit.getText().toString().trim();
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("phoneCode", phoneCode);
		param.put("userPhone", phoneNumber);
		param.put("invitationCode", invitationCode);
		param.put("password", password);
		List<NameValuePair> params = RequestUtil.buildSignedParams(this,
				param);
		new HttpTask().postWithListener(
				"https://mobile2.app.example:8448/registered/appRegistered.mp",
				params, registerCallback);
	}

	public void bindEmail() {
		Map<Object, Object> param = new HashMap<Object, Object>();
		// token is assigned in loginCallback just before this method is called.
		param.put("token", token);
		param.put("userEmail", email);
		List<NameValuePair> params = RequestUtil.buildSignedParams(this, param);
		new HttpTask().postWithListener("https://mobile2.app.example:8448/registered/bindingEmail.mp",
				params, bindEmailCallback);
	}

	/**
	 * Returns true only for an 11-digit number whose first digit is 1 and second is 3, 4, 5, 7 or
	 * 8. For example, an 11-digit number starting 16 fails with the format message. Each failure
	 * leaves its reason in phoneError.
	 */
	public boolean checkPhone() {
		boolean verify = false;

		phoneNumber = phoneEdit.getText().toString();
		if (phoneNumber == null || phoneNumber.isEmpty()
				|| "".equals(phoneNumber)) {
			phoneError = "对不起，您输入的手机号为空";
			return verify;
		} else {
			String regex = "^[1][34578][0-9]{9}$";
			Pattern pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(phoneNumber);
			if (!matcher.matches()) {
				phoneError = "手机号码格式错误";
				return verify;
			} else {
				verify = true;
			}
		}
		return verify;
	}

	/**
	 * Checks phone, then password length, then password makeup, then email; the first failure
	 * writes registerError and returns false. An empty email is allowed.
	 */
	public boolean checkInput() {
		boolean verify = false;

		phoneNumber = phoneEdit.getText().toString();
		password = passwordEdit.getText().toString();
		phoneCode = codeEdit.getText().toString();
		invitationCode = inviteCodeEdit.getText().toString();
		email = emailEdit.getText().toString().trim();
		if (phoneNumber == null || phoneNumber.isEmpty()
				|| "".equals(phoneNumber)) {
			registerError = "对不起，您输入的手机号为空";
			return verify;
		} else if (password == null || password.isEmpty()
				|| "".equals(password)) {
			registerError = "对不起，您输入的登录密码为空";
			return verify;
		}
		else {
			// 登录密码过简的正则验证
			if (password.length() < 8) {
				registerError = "密码过短，登录密码为8-18位字母加数字";
				return verify;
			} else if (isPasswordTooSimple(password)) {
				registerError = "对不起，您输入的登录密码过于简单，登录密码为8-18位字母加数字";
				return verify;
			} else if (email.length() > 0 && !CommonUtils.isValidEmail(email)) {
				registerError = "对不起，您输入的邮箱格式错误";
				return verify;
			} else {
				verify = true;
			}
		}
		return verify;
	}

	public boolean isPasswordTooSimple(String pwd) {
		// The regex accepts 8 to 18 letters and digits that are neither all digits nor all
		// letters, and the method returns the opposite. So "abcd1234" gives false, while
		// "12345678", "abcdefgh" and any string with a symbol give true.
		String regex = "^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,18}$";
		return !pwd.matches(regex);
	}

	private HttpCallback registerCallback = new HttpCallback() {

		@Override
		public void onResult(String result) {
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				// On status "1" the dialog is left showing, because login() runs next and its
				// callback dismisses it.
				if ("1".equals(status)) {
					Toast.makeText(getApplicationContext(), reply.getMsg(), 300)
							.show();
					// Logs in with the phone and password kept from checkInput.
					login();
				} else {
					loadingDialog.dismiss();
					Toast.makeText(getApplicationContext(), reply.getMsg(), 300)
							.show();
				}
			} else {
				// 连接不到服务器请重试
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.net_error), 300)
						.show();
				loadingDialog.dismiss();
			}
		}
	};

	private HttpCallback bindEmailCallback = new HttpCallback() {

		@Override
		public void onResult(String result) {
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				// Only a failed binding is reported; success shows nothing.
				if (!"1".equals(status)) {
					Toast.makeText(getApplicationContext(), reply.getMsg(), 300)
							.show();
				}
			} else {
				// 连接不到服务器请重试
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.net_error), 300)
						.show();
			}
		}
	};

	/**
	 * 登录Action
	 */
	public void login() {
		// Posts the credentials entered on this screen, signed by RequestUtil.buildSignedParams.
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("userAccount", phoneNumber);
		param.put("userPassword", password);
		List<NameValuePair> params = RequestUtil.buildSignedParams(this,
				param);
		new HttpTask().postWithListener(
				"https://mobile2.app.example:8448/microUserLogin.mp", params,
				loginCallback);
	}

	/**
	 * 登录回调
	 */
	private HttpCallback loginCallback = new HttpCallback() {

		@Override
		public void onResult(String result) {
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				if ("1".equals(status)) {
					loadingDialog.dismiss();
					// The data string of the reply is parsed twice: once into PersonInfo and once
					// as raw JSON to pull out the token.
					PersonInfo personInfos = JSON.parseObject(reply.getData(),
							PersonInfo.class);
					try {
						// If the data has no token, the exception is printed and token keeps its
						// previous value.
						token = new JSONObject(reply.getData()).getString("token");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Binding runs only here, after the token has been read, because bindEmail
					// sends it.
					if(email.length()>1)
						bindEmail();
					Toast.makeText(getApplicationContext(), reply.getMsg(), 300)
							.show();
					loadingDialog.dismiss();
					// 保存用户信息到信息到本地
					saveUserInfo(personInfos);
					// Caches the phone and a hashed password made by CommonUtils.hashPassword, not
					// the typed text.
					DataCache.get(RegisterActivity.this).put("username", phoneNumber);
					DataCache.get(RegisterActivity.this).put("pwd", CommonUtils.hashPassword(password));
					// Resets the shared tab index to 0 before the account-opening screen opens.
					AppConfig.currentTabIndex = 0;
					Intent intent = new Intent();
					intent.setClass(RegisterActivity.this,
							FuionOpenAccountActivity.class);
					intent.putExtra("realName", personInfos.getUserRealname());
					intent.putExtra("idCard", personInfos.getCardId());
					intent.putExtra("fromWhere", 0);
					startActivity(intent);
					// Closes the register screen so the back button from the next screen does not
					// return here.
					finish();
				} else {
					// A refused login only hides the dialog; no message is shown.
					loadingDialog.dismiss();
				}
			} else {
				// 连接不到服务器请重试
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.net_error), 300)
						.show();
				loadingDialog.dismiss();
			}
		}

	};

	/**
	 * 保存用户信息到信息到本地
	 * 
	 * @param personInfos
	 */
	public void saveUserInfo(PersonInfo personInfos) {
		// Skips saving when parsing gave null; otherwise it passes ten PersonInfo fields to the
		// ten-argument saveUserInfo.
		if (personInfos != null) {
			saveUserInfo(personInfos.getUserPhone(), personInfos.getCount(), personInfos.getRealnamestatus(), personInfos.getToken(), personInfos.getBalance(), personInfos.getYesterdayIncome(),
					personInfos.getUserType(),personInfos.getFiouIdentifierUid(),personInfos.getUserRealname(),personInfos.getCardId());
		}
	}

	private InputFilter spaceFilter = new InputFilter() {
		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// Only an insertion equal to exactly one space is replaced by empty text; null keeps
			// the input. Pasted text with spaces among other characters is kept as is.
			if (source.equals(" ")) {
				return "";
			} else {
				return null;
			}
		}
	};

}

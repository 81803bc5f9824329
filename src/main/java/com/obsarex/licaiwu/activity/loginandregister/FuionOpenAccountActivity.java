/*
 * Collects a real name, ID number, bank, card number, branch region, bound phone and SMS code,
 * then posts them to open a payment account. onCreate reads the name and ID before building views.
 * It takes them from intent extras when fromWhere is 1 and from AppConfig.prefs otherwise, so
 * showUserInfo can prefill and lock those fields. Building the views also starts the bank-list
 * request and sets up the agreement link and region picker; onClick routes taps to SMS sending,
 * the bank dialog, the picker and submitForm. Three HttpCallback fields handle server replies and
 * share the activity's fields: one fills bankList, one starts SmsCountDownTimer, one finishes or
 * reports the account opening.
 */
package com.obsarex.licaiwu.activity.loginandregister;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.BannerViewActivity;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.activity.MainActivity;
import com.obsarex.licaiwu.adapter.BankSelectAdapter;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.model.BankSelectBean;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.model.SMScode;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.HttpTask.HttpCallback;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.ToastUtils;
import com.obsarex.licaiwu.view.CallConfirmDialog;
import com.obsarex.licaiwu.view.DeleteEditText;
import com.obsarex.licaiwu.view.FuionCityPickerPopup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * 开通富友账户
 */
@SuppressLint("ShowToast")
public class FuionOpenAccountActivity extends CommonBaseActivity implements
		View.OnClickListener {
	private CheckBox agreeCheckBox;
	private LinearLayout bankAddLayout;
	/**
	 * Built in onCreate with a 60000 ms span and 1000 ms ticks, so the send button stays locked
	 * for about a minute after a successful SMS request.
	 */
	private SmsCountDownTimer smsCountDownTimer;
	/**
	 * Mirrors the agreement checkbox; it starts false and only the checkbox listener changes it,
	 * and submitForm refuses to post while it is false.
	 */
	private boolean isAgreed = false;
	/**
	 * 1 means name and ID come from the launching intent; it also decides which endpoint
	 * submitForm posts to.
	 */
	private int fromWhere = 0;
	BankListDialog bankListDialog;
	String errorMessage;
	private FuionCityPickerPopup addressPicker;
	/**
	 * Drops an insertion only when the inserted text is exactly one space by returning an empty
	 * string; returning null keeps any other input, so pasted text such as "a b" still passes.
	 */
	private InputFilter spaceFilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			return source.equals(" ") ? "" : null;
		}
	};

	public CallConfirmDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fuion_open_account);
		// Defaults to 0 when the extra is absent, which selects the prefs branch below.
		fromWhere=this.getIntent().getIntExtra("fromWhere", 0);
		if (fromWhere==1) {
			realName=this.getIntent().getStringExtra("realName");
			idCard=this.getIntent().getStringExtra("idCard");
		}
		else {
			realName = AppConfig.prefs.getString("userRealname", "");
			idCard = AppConfig.prefs.getString("idCard", "");
		}
		// 初始化倒计时类
		smsCountDownTimer = new SmsCountDownTimer(60000, 1000);
		// Must run after setContentView, and after realName and idCard are set, because it looks
		// up views and prefills them.
		initViews();
	}

	public void initViews() {
		bankAddLayout = (LinearLayout) findViewById(R.id.bank_add_l1);
		backImage = (ImageView) findViewById(R.id.image_view);
		backImage.setOnClickListener(this);
		pageTitle = (TextView) findViewById(R.id.page_title);
		pageTitle.setText("开通富友支付");

		realNameEditText = (DeleteEditText) findViewById(R.id.deet_realName);
		idCardEditText = (DeleteEditText) findViewById(R.id.deet_card_num);

		bankNameText = (TextView) findViewById(R.id.deet_bank_add_name);

		bankCardEditText = (DeleteEditText) findViewById(R.id.deet_bank_add_zhanghao);
		// 开户行地址
		bankAddressText = (TextView) findViewById(R.id.deet_bank_add_address);
		// 绑定卡手机号
		phoneEditText = (DeleteEditText) findViewById(R.id.bank_add_phone);
		// 短信验证码
		smsCodeEditText = (DeleteEditText) findViewById(R.id.bank_add_SMS);
		// 阅读协议的checkbox
		agreeCheckBox = (CheckBox) findViewById(R.id.is_agree_checkbox);
		agreeCheckBox.setChecked(false);
		bankAddressText.setOnClickListener(this);
		// 发送验证码
		sendCodeButton = (Button) findViewById(R.id.bank_add_phonenum_btn);
		// 开通富友按钮
		openFuionButton = (Button) findViewById(R.id.open_fuion_btn);
		openFuionButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);
		bankNameText.setOnClickListener(this);
		// 真实姓名设置空格过滤器
		realNameEditText.setFilters(new InputFilter[] { spaceFilter });

		// Runs last so every view it touches, including realNameEditText and idCardEditText used
		// by showUserInfo, has already been found.
		setupAgreementAndPicker();
	}

	/**
	 * 显示用户信息
	 */
	public void showUserInfo() {

		// A non-empty stored name is shown read-only: no clear button, and no focus, so the user
		// cannot edit it.
		if ((!"".equals(realName)) && (realName != null)) {
			realNameEditText.setText(realName);
			realNameEditText.setShowClearBtn(false);
			realNameEditText.setFocusable(false);
			realNameEditText.setFocusableInTouchMode(false);
		}
		
		if ( (!"".equals(idCard)) && (idCard != null)) {
			// Masks the ID as first character, seventeen asterisks, eighteenth character; this
			// needs at least 18 characters or substring throws. submitForm sends the stored
			// idCard, not this masked text.
			idCardEditText.setText(idCard.substring(0,1)+"*****************"+idCard.substring(17,18));
			idCardEditText.setFocusable(false);
			idCardEditText.setFocusableInTouchMode(false);
			idCardEditText.setShowClearBtn(false);
		}

	}

	public void setupAgreementAndPicker() {
		showUserInfo();
		
		bankAddLayout.setVisibility(View.VISIBLE);
		// 加载银行列表
		bankList = new ArrayList<BankSelectBean>();
		// bankList must be created first because loadBankList calls size on it and the callback
		// appends to it.
		loadBankList();

		agreementText = (TextView) findViewById(R.id.agree_agreement_tv);

		SpannableString styledText = new SpannableString("阅读并已同意《富友协议》");
		// Span 0–6 covers the six leading characters and 6–12 the six-character bracketed title,
		// so the two styles split the 12-character string exactly.
		styledText.setSpan(new TextAppearanceSpan(this, R.style.style0), 0, 6,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		styledText.setSpan(new TextAppearanceSpan(this, R.style.style1), 6, 12,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		agreementText.setText(styledText, TextView.BufferType.SPANNABLE);
		agreementText.setOnClickListener(this);

		// 协议勾选监听
		agreeCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Keeps the flag in step with every check and uncheck instead of reading
						// the checkbox at submit time.
						isAgreed = isChecked;
					}

				});

		addressPicker = new FuionCityPickerPopup(this);
		addressPicker
				.setOnSelectListener(new FuionCityPickerPopup.FuionSelectListener() {
					@Override
					public void onSelected(String mCurrentProviceName,
							String mCurrentCityName,
							String mCurrentDistrictName, String mCurrentZipCode) {
						// Province and city are shown joined by a space; submitForm only checks
						// that this text is not empty.
						province = mCurrentProviceName;
						city = mCurrentCityName;
						bankAddressText.setText(mCurrentProviceName + " "
								+ mCurrentCityName);
						// This value is what submitForm sends as cityId, so it stays null until
						// the user picks a region.
						zipCode = mCurrentZipCode;
					}

					@Override
					public void onDismissed() {
					}
				});
	}

	/**
	 * 手机号验证
	 * 
	 */
	public boolean validatePhone() {
		boolean valid = false;
		String str_cell_phone = phoneEditText.getText().toString();
		// 判断是否输入手机
		if (str_cell_phone == null || str_cell_phone.isEmpty()
				|| "".equals(str_cell_phone)) {
			errorMessage = "对不起，您输入的手机号为空";
		} else {
			// 判断手机号格式
			Pattern pattern = Pattern.compile("^[1][34578][0-9]{9}$");
			// Requires exactly 11 digits, starting with 1 and then one of 3, 4, 5, 7 or 8:
			// "13812345678" matches, while "12812345678" or a 10-digit number sets the format
			// error.
			Matcher matcher = pattern.matcher(str_cell_phone);
			if (!matcher.matches()) {
				errorMessage = "手机号码格式错误";
			} else {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * 发送短信验证码
	 */
	public void sendSmsCode() {
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("tel", phoneEditText.getText().toString());
		param.put("type", "registerFuiou");
		// The phone and the "registerFuiou" type go out as a GET query string built by
		// RequestUtil.
		String params = RequestUtil.buildQueryString(this, param);
		new HttpTask().getWithListener("https://mobile.example:8448/PhoneCode/sendAppSms.mp?" + params, smsCallback);
	}

	/**
	 * 发送验证码监听
	 */
	private HttpCallback smsCallback = new HttpCallback() {
		@Override
		public void onResult(String result) {
			// HttpTask reports a transport failure as the literal string "fail"; anything else is
			// parsed as JSON.
			if (!"fail".equals(result)) {
				SMScode reply = JSON.parseObject(result, SMScode.class);
				String status = reply.getCode();
				if ("200".equals(status)) {
					// 消息内容
					Toast.makeText(FuionOpenAccountActivity.this.getApplicationContext(),
							reply.getMsg(), 300).show();
					// Only a "200" reply starts the countdown; other replies show the server
					// message and leave the button clickable for a retry.
					smsCountDownTimer.start();
				} else {
					Toast.makeText(FuionOpenAccountActivity.this.getApplicationContext(),
							reply.getMsg(), 300).show();
				}
			} else {
				Toast.makeText(FuionOpenAccountActivity.this.getApplicationContext(), getResources()
						.getString(R.string.sever_date_error), 300).show();
			}
		}
	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.bank_add_phonenum_btn:
			// 发送短信验证码
			if (validatePhone()) {
				sendSmsCode();
			} else {
				Toast.makeText(FuionOpenAccountActivity.this.getApplicationContext(),
						errorMessage, Toast.LENGTH_SHORT).show();
			}
			break;

		case R.id.deet_bank_add_name:
			// An empty list (not loaded yet or failed) makes the tap do nothing; a new dialog is
			// built on each tap over the shared bankList.
			if (bankList.size() > 0) {
				bankListDialog = new BankListDialog(FuionOpenAccountActivity.this);
				bankListDialog.show();
			}
			break;

		case R.id.deet_bank_add_address:
			addressPicker.show(v);
			break;

		case R.id.open_fuion_btn:
			submitForm();
			break;

		case R.id.agree_agreement_tv:
			// 跳转到富友协议
			intent = new Intent();
			intent.setClass(FuionOpenAccountActivity.this, BannerViewActivity.class);
			intent.putExtra("webType", 3);
			startActivity(intent);
			FuionOpenAccountActivity.this.overridePendingTransition(R.anim.push_right_in,R.anim.push_left_out);
			break;
		case R.id.image_view:
			intent = new Intent(FuionOpenAccountActivity.this, MainActivity.class);
			// Resets currentTabIndex and passes IsShou=1 before returning to MainActivity.
			// onBackPressed and the success path do the same.
			AppConfig.currentTabIndex = 0;
			intent.putExtra("IsShou", 1);
			startActivity(intent);
			this.finish();
			FuionOpenAccountActivity.this.overridePendingTransition(R.anim.push_right_in,
					R.anim.push_left_out);
			break;
		default:
			break;
		}
	}
	
	String province;
	String city;
	String realName;
	String idCard;

	private ArrayList<BankSelectBean> bankList;
	private String bankCode;
	private String zipCode;
	private Button openFuionButton;
	private LinearLayout infoLayout;
	private TextView agreementText;
	private ImageView backImage;
	private TextView pageTitle;
	private DeleteEditText realNameEditText;
	private DeleteEditText idCardEditText;
	private TextView bankNameText;
	private DeleteEditText bankCardEditText;
	private TextView bankAddressText;
	private DeleteEditText phoneEditText;
	private DeleteEditText smsCodeEditText;
	private Button sendCodeButton;

	public void loadBankList() {
		// Clearing first keeps a reload from duplicating banks, since the callback appends rather
		// than replaces.
		if (bankList.size() > 0)
			bankList.clear();
		Map<Object, Object> param = new HashMap<Object, Object>();
		String token = AppConfig.prefs.getString("token", null);
		param.put("token", token);
		// Unlike the SMS request, this one is posted with signed parameters carrying the saved
		// login token.
		List<NameValuePair> params = RequestUtil.buildSignedParams(
				FuionOpenAccountActivity.this, param);
		new HttpTask().postWithListener("https://mobile.example:8448/Bank/getAllBank.mp", params,
				bankListCallback);
	}

	/**
	 * 银行列表获取接口
	 */
	private HttpCallback bankListCallback = new HttpCallback() {
		@Override
		public void onResult(String result) {
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				// Status "0" and unknown statuses show the server message, "1" loads the data, and
				// "-1" means the session is gone and sends the user to the login home.
				if ("0".equals(status)) {
					Toast.makeText(FuionOpenAccountActivity.this, reply.getMsg(), 30)
							.show();
				} else if ("1".equals(status)) {
					String data = reply.getData();
					List<BankSelectBean> listBean = JSON.parseArray(data,
							BankSelectBean.class);
					// The parsed banks are appended in server order, which is the order the dialog
					// lists them.
					for (int i = 0; i < listBean.size(); i++) {
						bankList.add(listBean.get(i));
					}
				} else if ("-1".equals(status)) {
					// 未登录
					CommonUtils
							.logoutToLoginHome(FuionOpenAccountActivity.this);
				} else {
					// 查询失败
					Toast.makeText(FuionOpenAccountActivity.this.getApplicationContext(),
							reply.getMsg(), 30).show();
				}
			} else {
				Toast.makeText(FuionOpenAccountActivity.this.getApplicationContext(),
						getResources().getString(R.string.error_fail), 30)
						.show();
			}
		}
	};

	/**
	 * 开通富友
	 */
	public void submitForm() {
		String realname = realNameEditText.getText().toString().trim();
		if ("".equals(realname)) {
			ToastUtils.show(FuionOpenAccountActivity.this, "对不起，请输入真实姓名");
			return;
		}
		String idCardNum;
		// When an ID was supplied the field only holds the masked text, so the stored value is
		// used; only a missing or empty stored ID falls back to what the user typed.
		if ( ("".equals(idCard)) || ( idCard == null)) {
			idCardNum = idCardEditText.getText().toString().trim();
		}
		else {
			idCardNum=idCard;
		}
		if ("".equals(idCardNum)) {
			ToastUtils.show(FuionOpenAccountActivity.this, "对不起，请输入身份证号");
			return;
		}
		// A lowercase x as the last character is rejected; charAt is reached only after the empty
		// check above, so length is at least 1.
		if ("x".equals(String.valueOf(idCardNum.charAt(idCardNum.length() - 1)))) {
			ToastUtils.show(FuionOpenAccountActivity.this, "x必须为大写");
			return;
		}
		String bankName = bankNameText.getText().toString().trim();
		// The bank name text is filled only by the dialog, so a non-empty name means bankCode was
		// set at the same time.
		if ("".equals(bankName)) {
			ToastUtils.show(FuionOpenAccountActivity.this, "对不起，请选择银行");
			return;
		}
		String bankCardNum = bankCardEditText.getText().toString().trim();
		if ("".equals(bankCardNum)) {
			ToastUtils.show(FuionOpenAccountActivity.this, "对不起，请输入银行账号");
			return;
		}
		String bankAddress = bankAddressText.getText().toString().trim();
		if ("".equals(bankAddress)) {
			ToastUtils.show(FuionOpenAccountActivity.this, "对不起，请选择开户行地址");
			return;
		}

		String bindCardbankPhone = phoneEditText.getText().toString().trim();
		if ("".equals(bindCardbankPhone)) {
			ToastUtils.show(FuionOpenAccountActivity.this, "对不起，请输入绑卡手机号");
			return;
		}
		String codeSms = smsCodeEditText.getText().toString().trim();
		if ("".equals(codeSms)) {
			ToastUtils.show(FuionOpenAccountActivity.this, "对不起，请输入验证码");
			return;
		}

		// Checked last, after all field checks, so an unticked agreement is reported only once the
		// form is otherwise complete.
		if (!isAgreed) {
			ToastUtils.show(FuionOpenAccountActivity.this, "对不起，请选中《富有协议》");
			return;
		}

		Map<Object, Object> param = new HashMap<Object, Object>();
		String token = AppConfig.prefs.getString("token", null);
		param.put("token", token);
		param.put("userName", realname);// 真实姓名
		param.put("IDCard", idCardNum);
		param.put("cityId", zipCode);
		param.put("parentBankId", bankCode);
		param.put("bankNumber", bankCardNum);
		param.put("mobile", bindCardbankPhone);
		param.put("phoneCode", codeSms);
		List<NameValuePair> params = RequestUtil.buildSignedParams(
				getApplicationContext(), param);
		String urlopen = "";
		// fromWhere 0 always posts to registeredFuiou; otherwise a realnamestatus of 2 picks
		// openFuiou, and any other value, for example the default "0", falls back to
		// registeredFuiou.
		if (fromWhere==0) {
			urlopen = "registered/registeredFuiou.mp";
		}
		else {
			if( CommonUtils.toInt( AppConfig.prefs.getString("realnamestatus", "0")) == 2)
				urlopen= "registered/openFuiou.mp";
			else 
				urlopen = "registered/registeredFuiou.mp";
		}
		new HttpTask().postWithListener("https://mobile.example:8448/" + urlopen,
				params, openAccountCallback);

	}
	
	@Override
	public void onBackPressed() {
		// Same return path as the back image in onClick: reset the tab to 0, pass IsShou=1, finish
		// and play the slide animation.
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		AppConfig.currentTabIndex = 0;
		intent.putExtra("IsShou", 1);
		startActivity(intent);
		this.finish();
		FuionOpenAccountActivity.this.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_left_out);
	}

	private HttpCallback openAccountCallback = new HttpCallback() {
		@Override
		public void onResult(String result) {
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				if ("0".equals(status)) {
					Toast.makeText(getApplicationContext(), reply.getMsg(), 30)
							.show();
				} else if ("1".equals(status)) {
					
					// Two flags are saved on success, each with its own commit, before leaving for
					// MainActivity.
					AppConfig.prefs.edit().putBoolean("isfristSetfuiion", true).commit();
					AppConfig.prefs.edit().putInt("fiouIdentifierUid", 1).commit();
					Intent intent = new Intent(FuionOpenAccountActivity.this, MainActivity.class);
					AppConfig.currentTabIndex = 0;
					intent.putExtra("IsShou", 1);
					startActivity(intent);
					FuionOpenAccountActivity.this.finish();
					
					Toast.makeText(FuionOpenAccountActivity.this.getApplicationContext(),
							"恭喜您，富友金账户开通成功~", 30).show();
				} else if ("-1".equals(status)) {
					// 未登录
					CommonUtils.logoutToLoginHome(FuionOpenAccountActivity.this);
				} else {
					// 开通失败
					String tips = reply.getMsg();
					// An empty failure message shows the confirm dialog with empty content instead
					// of an empty toast.
					if("".equals(tips)){
						showAlert("", FuionOpenAccountActivity.this);
					}else{
						Toast.makeText(FuionOpenAccountActivity.this.getApplicationContext(),
								reply.getMsg(), 30).show();
					}
					
				}
			} else {
				Toast.makeText(FuionOpenAccountActivity.this.getApplicationContext(), getResources()
						.getString(R.string.error_fail), 30).show();
			}
		}
	};


	/**
	 * Locks the send-code button while it counts down and unlocks it when time runs out; it is
	 * started only by smsCallback.
	 */
	class SmsCountDownTimer extends CountDownTimer {

		/**
		 * 
		 * @param millisInFuture
		 *            剩余的毫秒数
		 * @param countDownInterval
		 *            间隔时间
		 */
		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// 倒计时结束，恢复为可点击状态
			sendCodeButton.setText("发送验证码");
			// Clickability comes back only here, so the button stays locked for the whole 60
			// seconds once started.
			sendCodeButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sendCodeButton.setClickable(false);
			// Seconds come from integer division: 42500 ms remaining shows "42秒后重发".
			sendCodeButton.setText((millisUntilFinished / 1000) + "秒后重发");
		}
	}

	/**
	 * 银行选择弹出框
	 * 
	 */
	class BankListDialog extends Dialog {
		private Context context;
		private BankSelectAdapter bankAdapter;

		/**
		 * The context is kept for building the adapter in onCreate, which runs when the dialog is
		 * first shown.
		 */
		public BankListDialog(Context context) {
			super(context, R.style.CustomProgressDialog);
			this.context = context;
		}

		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_bank_add);
			ImageView closeImage = (ImageView) findViewById(R.id.bank_add_iv1);
			closeImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					bankListDialog.dismiss();
				}
			});

			// 加载银行列表
			bankAdapter = new BankSelectAdapter(context, bankList);

			// The adapter reads the activity's bankList directly, so the rows are whatever the
			// last bank-list reply filled in.
			ListView listView = (ListView) findViewById(R.id.bank_add_lv1);
			listView.setAdapter(bankAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// A pick stores the bank code and shows the name, then closes the
							// dialog through the activity's bankListDialog field.
							if (bankList.size() > 0) {
								bankCode = bankList.get(position).getBankCode();
								bankNameText.setText(bankList.get(position).getBankName());
								bankListDialog.dismiss();
							}
						}
					});
		}
	}

	/**
	 * Builds and shows a confirm dialog: the positive button opens MainActivity and finishes this
	 * screen, and the negative button places a phone call.
	 */
	public void showAlert(String alertContentStr,final Context context) {
		alertDialog = new CallConfirmDialog(context,"", alertContentStr ,true,R.style.catsky_alert_dialog,new CallConfirmDialog.CallDialogListener(){
			@Override
			public void onAction(View view) {
				Intent intent = new Intent();
				switch(view.getId()){
				 case R.id.alterpositiveButton:
					 intent.setClass(context, MainActivity.class);
					 context.startActivity(intent);
					 FuionOpenAccountActivity.this.finish();
					 FuionOpenAccountActivity.this.overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					 break;
				 case R.id.alternegativeButton:
					 // ACTION_CALL dials at once rather than opening the dialer, which needs the
					 // call permission at runtime.
					 Intent myIntentDial = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:400-000-0000"));
						FuionOpenAccountActivity.this.startActivity(myIntentDial);
						FuionOpenAccountActivity.this.overridePendingTransition(R.anim.push_right_in,
								R.anim.push_left_out);
					 break;
				 default:
					 break;
				
				}
			}
			
		});
		alertDialog.show();
	}
}

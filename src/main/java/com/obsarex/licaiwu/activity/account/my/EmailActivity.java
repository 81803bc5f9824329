/*
 * Screen for binding or changing the account email. It reuses the top-up layout and picks one of
 * two titles from the "mark" extra. A text watcher keeps the submit button enabled only while the
 * field holds text. On submit, onClick checks the trimmed input and calls bindEmail, which shows a
 * loading dialog and POSTs the stored token and the email. The server reply arrives in
 * responseCallback, which reacts to the returned status and closes the dialog. onCreate must run
 * initEmailInput before any click, because that method assigns the context field that bindEmail
 * and the callback use.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.obsarex.licaiwu.util.ToastUtil;
import com.obsarex.licaiwu.view.DeleteEditText;
import com.obsarex.licaiwu.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 邮箱绑定/修改
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class EmailActivity extends CommonBaseActivity implements View.OnClickListener {
	private static String							TAG	= EmailActivity.class.getSimpleName();
	private TextView					titleText;	// 标题
	private ImageView					backButton;	// 返回
	private DeleteEditText				emailEdit;	// 邮箱号码
	private Button						submitButton;			// 完成
	private Context						context;
	private LoadingDialog				loadingDialog;
	private String						sessionToken;
	private Intent intent;
	private int mode;
	private View rootView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topup);
		intent = getIntent();
		// When the "mark" extra is absent it defaults to 3. Only the value 1 selects the change
		// title in initTitleBar, so the default and every other value get the bind title.
		mode = intent.getIntExtra("mark", 3);
		initTitleBar();
		initEmailInput();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * 初始化标题
	 */
	public void initTitleBar() {
		backButton = (ImageView) findViewById(R.id.image_view);
		titleText = (TextView) findViewById(R.id.page_title);
		if (mode==1) {
			titleText.setText(getResources().getString(R.string.title_activity_email_change));
		}else {
			titleText.setText(getResources().getString(R.string.title_activity_email));
		}
		backButton.setOnClickListener(this);
	}

	/**
	 * 数据初始化
	 */
	public void initEmailInput() {
		context = this;
		submitButton = (Button) findViewById(R.id.topup_btn_topup);
		submitButton.setText(context.getResources().getString(R.string.btn_finish));
		submitButton.setOnClickListener(this);
		// The button starts disabled with the feedback_btn background; the watcher below always
		// switches the enabled state and the background together.
		submitButton.setEnabled(false);
		submitButton.setBackground(getResources().getDrawable(R.drawable.feedback_btn));
		emailEdit = (DeleteEditText) findViewById(R.id.topup_et1);
		// 最多输入50个字符
		InputFilter[] filters = { new InputFilter.LengthFilter(50) };
		emailEdit.setFilters(filters);
		emailEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailEdit.setHint(context.getResources().getString(R.string.please_input_you_emailaddress));
		emailEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Whitespace counts as text here, so "   " enables the button; onClick then trims
				// it to empty and shows the format error instead of sending.
				if (s.length() == 0) {
					submitButton.setEnabled(false);
					submitButton.setBackground(getResources().getDrawable(R.drawable.feedback_btn));
				}else {
					submitButton.setEnabled(true);
					submitButton.setBackground(getResources().getDrawable(R.drawable.btn_bg));
				}
			}
		});
	}
	
	/**
	 * 绑定邮箱接口
	 */
	public void bindEmail() {
		loadingDialog = new LoadingDialog(context);
		// The dialog from LoadingDialog.show stays on screen until responseCallback dismisses it.
		loadingDialog = LoadingDialog.show(context, context.getResources().getString(R.string.toast_load), true, null);
		// The session token comes from AppConfig.prefs and is "" when no token is stored.
		sessionToken = AppConfig.prefs.getString("token", "");
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("token", sessionToken);
		param.put("userEmail", emailEdit.getText().toString().trim());
		// The token/email map goes through RequestUtil.buildSignedParams, and the NameValuePair
		// list it returns is the POST body.
		List<NameValuePair> params = RequestUtil.buildSignedParams(context, param);
		HttpTask httpTask = new HttpTask();
		String bindEmailUrl = "https://api.app.example:8448//registered/bindingEmail.mp";
		httpTask.postWithListener(bindEmailUrl, params, responseCallback);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topup_btn_topup:
			String storedEmail = (String) SharedPreferencesUtils.getValue(context, "Email", "");
			String newEmail = emailEdit.getText().toString().trim();
			boolean isValid = CommonUtils.isValidEmail(newEmail);
			// The format error shows when the trimmed text is empty, or fails isValidEmail and
			// differs from the stored "Email". In every other case bindEmail runs.
			if (newEmail.length() == 0 || (!isValid && !storedEmail.equals(newEmail))) {
				ToastUtil.showToast(context, "对不起，您输入的邮箱格式错误", 1000);
				break;
			}
			// Example: if "Email" holds "x@y" and the user submits "x@y", bindEmail runs even when
			// isValidEmail rejects that text, because it matches the stored value.
			bindEmail();
			break;
		case R.id.image_view:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A result of exactly "fail" means no usable reply, and only the generic error toast is shown.
	 * Any other text is parsed as RespondJson. Status "0" shows the message and stays on screen,
	 * "1" shows it and closes the screen, "-1" logs the user out to the login home, and anything
	 * else shows the message. The loading dialog is dismissed on every path.
	 */
	private  HttpTask.HttpCallback responseCallback = new HttpTask.HttpCallback() {

		@Override
		public void onResult(String result) {
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				if ("0".equals(status)) {
					Toast.makeText(context, reply.getMsg(), 30).show();
				} else if ("1".equals(status)) {
					Toast.makeText(context, reply.getMsg(), 30).show();
					finish();
				} else if ("-1".equals(status)) {
					CommonUtils.logoutToLoginHome(context);
				} else {
					loadingDialog.dismiss();
					Toast.makeText(context, reply.getMsg(), 300).show();
				}
			} else {
				Toast.makeText(context, context.getResources().getString(R.string.error_fail), 30).show();
			}
			loadingDialog.dismiss();
		}
	};
}

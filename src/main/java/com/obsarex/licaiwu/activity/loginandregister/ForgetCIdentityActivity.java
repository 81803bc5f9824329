/*
 * Handles the identity check in password recovery. The phone number arrives in the "telphone"
 * extra, and the user types an ID card number. Both go to the server as a GET query built by
 * RequestUtil.buildQueryString. A status "1" reply forwards the same phone number to
 * ForgetLoginPwdTwoActivity and finishes this screen. Any other reply, or a network failure, only
 * shows a toast and dismisses the loading dialog.
 */
package com.obsarex.licaiwu.activity.loginandregister;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.CommonBaseActivity;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;
import com.obsarex.licaiwu.util.ToastUtils;
import com.obsarex.licaiwu.view.DeleteEditText;
import com.obsarex.licaiwu.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 * 
 */
public class ForgetCIdentityActivity extends CommonBaseActivity implements
		View.OnClickListener {

	private ImageView backImage;
	private TextView titleText;
	private TextView registerText;
	private DeleteEditText idCardEdit;
	private Button nextButton;
	private String idCard;
	private String telphone;
	private LoadingDialog loadingDialog;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_cidentity);
		// Without extras, getExtras() returns null and the lookup throws. The catch sets telphone
		// to "", which onClick then refuses with a parameter error instead of sending a request.
		Intent intent = getIntent();
		try {
			telphone = intent.getExtras().getString("telphone");
		} catch (Exception e) {
			telphone = "";
		}
		initViews();
	}

	public void initViews() {
		backImage = (ImageView) findViewById(R.id.image_view);
		titleText = (TextView) findViewById(R.id.page_title);
		registerText = (TextView) findViewById(R.id.right_tv);
		registerText.setVisibility(View.VISIBLE);
		nextButton = (Button) findViewById(R.id.next_btn);
		idCardEdit = (DeleteEditText) findViewById(R.id.idcard_textview);
		nextButton.setOnClickListener(this);
		titleText.setText("忘记密码");
		registerText.setText("注册");
		backImage.setOnClickListener(this);
		registerText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.next_btn:
			idCard = idCardEdit.getText().toString();
			// Only emptiness is checked, with no format check on the ID card, and the card is
			// checked before the phone number.
			if ("".equals(idCard)) {
				ToastUtils.show(this, "身份证不能为空");
			} else if("".equals(telphone)){
				ToastUtils.show(this, "参数异常");	
			}else {
				loadingDialog = LoadingDialog.show(this, "加载中...", false, null);
				loadingDialog.show();
				// checkCallback dismisses the loading dialog in every branch, including network
				// failure.
				checkCardNumber();
			}
			break;
		case R.id.image_view:
			onBackPressed();
			break;
		case R.id.right_tv:
			// Register opens without finishing this screen, so back returns here.
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			break;
		default:
			break;
		}
	}

	/**
	 * Unlike login, the parameters travel in the URL query string of a GET request. The reply goes
	 * to checkCallback.
	 */
	public void checkCardNumber() {
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("userPhone", telphone);
		param.put("cardNumber", idCard);
		String params = RequestUtil
				.buildQueryString(this, param);
		HttpTask httpTask = new HttpTask();
		httpTask.getWithListener("https://mobile2.app.example:8448/checkCardNumber.mp?" + params,
				checkCallback);
	}

	private HttpTask.HttpCallback checkCallback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			Log.d("TAG", "result" + result);
			if (!"fail".equals(result)) {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				if ("1".equals(status)) {
					Toast.makeText(getApplicationContext(), reply.getMsg(),
							300).show();
					loadingDialog.dismiss();
					Intent intent = new Intent();
					// Only the phone number is passed to the next step, and the ID card stays with
					// this screen.
					intent.putExtra("telphone", telphone);
					intent.setClass(ForgetCIdentityActivity.this,
							ForgetLoginPwdTwoActivity.class);
					startActivity(intent);
					// Finishing here means back from the next step skips the identity check.
					finish();
					ForgetCIdentityActivity.this.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
				} else {
					loadingDialog.dismiss();
					Toast.makeText(getApplicationContext(), reply.getMsg(), 300)
							.show();

				}

			} else {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.net_error), 300)
						.show();
				loadingDialog.dismiss();
			}

		}
	};
}

/*
 * Unbinds a bank card. The card id comes from the "cardId" intent extra. The user requests an SMS
 * code for the saved account through SmsCodeSender. On submit, the number in the id-card field,
 * the code and the token are posted as a form. The callback shows the server message: "1" also
 * closes the page and "-1" returns to login. Each submit opens a loading dialog, which is
 * dismissed after every response.
 */
package com.obsarex.licaiwu.activity.account.my;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.obsarex.licaiwu.util.SmsCodeSender;
import com.obsarex.licaiwu.view.DeleteEditText;
import com.obsarex.licaiwu.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class BankCancelFuYouActivity extends CommonBaseActivity implements View.OnClickListener{
	
	private static String TAG = BankCancelFuYouActivity.class.getSimpleName();
	private Context context;
	private Intent intent;
	private ImageView backView;
	private TextView titleView;
	private LoadingDialog loadingDialog;
	private  String cardId;
	private Button phoneCodeButton;
	private Button submitButton;
	private DeleteEditText smsCodeEdit;
	private DeleteEditText cardNumEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_cancel_fuyou);
		context=this;
		// Clears the saved "sspwdTime" value each time the page opens, as the agreement page does.
		SharedPreferencesUtils.saveValue(context, "sspwdTime", "String", "");
		intent=getIntent();
		// When the extra is absent, cardId is null and is put into the request unchanged.
		cardId=intent.getStringExtra("cardId");
		initView();
		initButtons();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	public void initView() {
		backView = (ImageView) findViewById(R.id.image_view);
		titleView = (TextView) findViewById(R.id.page_title);
		titleView.setText(getResources().getString(R.string.bank_cancel_title));
		backView.setOnClickListener(this);
	}
	
	public void initButtons() {
		phoneCodeButton = (Button) findViewById(R.id.bank_cancel_fuyou_phonenum_btn);
		submitButton =  (Button) findViewById(R.id.bank_cancel_fuyou_btn);
		cardNumEdit = (DeleteEditText) findViewById(R.id.bank_cancel_fuyou_id_card_num);
		smsCodeEdit = (DeleteEditText) findViewById(R.id.bank_cancel_fuyou_SMS);
		phoneCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	public void submitUnbind() {
		// Each submit creates a new dialog and stores it in loadingDialog, which the callback
		// dismisses.
		loadingDialog = LoadingDialog.show(context, "加载中...", true, null);
		String url = "https://mobile.app.example:8448/microPersonalSetting/microUNBindCard.mp";
		Map<Object, Object> param = new HashMap<Object, Object>();
		String token = AppConfig.prefs.getString("token", null);
		param.put("token", token);
		param.put("cardId", cardId);
		// Both inputs are trimmed, but empty values are still sent because nothing is checked on
		// this side.
		param.put("userCard", cardNumEdit.getText().toString().trim());
		param.put("phoneCode", smsCodeEdit.getText().toString().trim());
		List<NameValuePair> params = RequestUtil.buildSignedParams(context,
				param);
		HttpTask httpTask = new HttpTask();
		httpTask.postWithListener(url, params, callback);
	}
	
	private   HttpTask.HttpCallback callback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			if(!"fail".equals(result)){
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				if("0".equals(status)){
					Toast.makeText(context, reply.getMsg(), 30).show();
					if(loadingDialog!=null){
						loadingDialog.dismiss();	
					}
				}else if("1".equals(status)){
					Toast.makeText(context, reply.getMsg(), 30).show();
					if(loadingDialog!=null){
						loadingDialog.dismiss();	
					}
					finish();
				}else if("-1".equals(status)){
					CommonUtils.logoutToLoginHome(context);
				}else{
					Toast.makeText(context, reply.getMsg(), 30).show();
				}
			}else{
				Toast.makeText(context,context.getResources().getString(R.string.error_fail) , 30).show();
			}
			// This final dismiss covers "-1", other statuses and "fail", which do not dismiss in
			// their own branches.
			if(loadingDialog!=null){
				loadingDialog.dismiss();	
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.bank_cancel_fuyou_phonenum_btn:
			// Assigns the inherited userAccount field, which is an empty string when no account is
			// saved. The sender gets the literal "unbindingCard" and the button itself.
			userAccount=AppConfig.prefs.getString("userAccount", "");
			SmsCodeSender codeSender=new SmsCodeSender(context, userAccount,
					"unbindingCard", phoneCodeButton);
			codeSender.sendCode();
			break;
		case R.id.bank_cancel_fuyou_btn:
			// Submits straight away, whether or not a code was requested first.
			submitUnbind();
			break;
		case R.id.image_view:
			onBackPressed();
			break;
		default:
			break;
		}
	}
	
}

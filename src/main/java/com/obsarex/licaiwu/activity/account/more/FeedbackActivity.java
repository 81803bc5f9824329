/*
 * Lets a signed-in user type feedback and post it, together with the saved token, through
 * HttpTask. The text watcher only restyles the submit button and shows a toast past 200
 * characters. A tap on submit sends only non-empty text, and it shows the loading dialog first.
 * The shared callback reacts to the server status: "1" closes the page with the toast_feedback
 * string, "-1" returns to login, and other statuses show the server message. A "fail" result shows
 * the generic error string. Every path ends by dismissing the dialog.
 */
package com.obsarex.licaiwu.activity.account.more;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.obsarex.licaiwu.view.TrackedLoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FeedbackActivity extends CommonBaseActivity implements View.OnClickListener{

	private Context context;
	private ImageView backView;
	private TextView titleView;
	private EditText feedbackEdit;
	private Button submitButton;
	/**
	 * Holds the text as it was at click time; submitFeedback reads this field, so onClick must set
	 * it before calling submitFeedback.
	 */
	private String feedbackContent;
	private TrackedLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		context=this;
		initView();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void initView() {
		loadingDialog = TrackedLoadingDialog.createLoadingDialog(this, "");// 初始化自定义进度条
		backView = (ImageView)findViewById(R.id.left_view);
		backView.setVisibility(View.VISIBLE);
		titleView = (TextView) findViewById(R.id.page_title);
		titleView.setText("意见反馈");
		feedbackEdit = (EditText) findViewById(R.id.feed_back_editText);
		submitButton = (Button) findViewById(R.id.feed_back_btn);
		submitButton.setOnClickListener(this);
		backView.setOnClickListener(this);

		feedbackEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// This checks the length of the whole field, not the changed range. Over 200
				// characters it shows a toast on every change and leaves the button background as
				// it was.
				if(feedbackEdit.getText().length() > 0){
					if(feedbackEdit.getText().length() > 200){
						Toast.makeText(getApplicationContext(), "大于200", 100).show();
					}else if(feedbackEdit.getText().length() > 0){
						submitButton.setBackground(getResources().getDrawable(R.drawable.icon_btn_nor));
					}else{
						submitButton.setBackground(getResources().getDrawable(R.drawable.feedback_btn));
					}
				}else{
					submitButton.setBackground(getResources().getDrawable(R.drawable.feedback_btn));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.feed_back_btn:
			feedbackContent = feedbackEdit.getText().toString();
			// Empty text sends nothing and shows no message, but text made only of spaces counts
			// as non-empty and is sent.
			if(feedbackContent.length()>0){
				loadingDialog.show();
				submitFeedback();
			}
			break;
		case R.id.left_view:
			onBackPressed();
			break;
		default:
			break;
		}
	}


	public void submitFeedback() {
		// Assigns the token field inherited from CommonBaseActivity. The value is null when no
		// token has been saved.
		token = AppConfig.prefs.getString("token", null);
		String url = "https://mobile.app.example:8448/adviseMobile/microAccountDetails.mp";
		Map<Object, Object> param = new HashMap<Object, Object>();
		param.put("token", token);
		param.put("adviseContent", feedbackContent);
		// Turns the map into the name/value pairs that are posted as the form body.
		List<NameValuePair> params = RequestUtil.buildSignedParams(FeedbackActivity.this, param);
		HttpTask httpTask = new HttpTask();
		httpTask.postWithListener(url, params, callback);
	}
	
	private   HttpTask.HttpCallback callback = new HttpTask.HttpCallback() {

		@Override
		public void onResult(String result) {
			// The literal "fail" is handled as a failed request; any other text is parsed as a
			// RespondJson envelope.
			if(!"fail".equals(result)){
				loadingDialog.dismiss();
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				if("0".equals(status)){
					Toast.makeText(getApplicationContext(), reply.getMsg(), 30).show();
				}else if("1".equals(status)){
					finish();
					Toast.makeText(getApplicationContext(), context.getResources().getString(R.string.toast_feedback), 30).show();
				}else if("-1".equals(status)){
					CommonUtils.logoutToLoginHome(context);
				}else{
					loadingDialog.dismiss();
					Toast.makeText(getApplicationContext(), reply.getMsg(), 30).show();
				}
			}else{
				Toast.makeText(context,context.getResources().getString(R.string.error_fail) , 30).show();
				loadingDialog.dismiss();
			}
			// This final dismiss covers every branch, including "-1", which logs out without
			// dismissing earlier.
			if(loadingDialog!=null){
				loadingDialog.dismiss();	
			}
		}


	};
	
}

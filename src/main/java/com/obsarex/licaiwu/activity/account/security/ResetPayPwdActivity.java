/*
 * Lets a user reset the payment password. The screen shows the stored account, asks the server to
 * send a check code to it, then posts that code together with a new password. A click on the send
 * button starts the code request and a 60-second countdown that blocks the button. A click on
 * submit runs validation and, if it passes, sends the reset request. Both requests run through
 * HttpTask, and their callbacks show the server's message; a successful reset closes the screen.
 */
package com.obsarex.licaiwu.activity.account.security;

import android.os.Bundle;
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
import com.obsarex.licaiwu.model.PersonInfo;
import com.obsarex.licaiwu.model.RespondJson;
import com.obsarex.licaiwu.util.HttpTask;
import com.obsarex.licaiwu.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

public class ResetPayPwdActivity extends CommonBaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView pageTitle;
	private TextView phoneText;//用于显示出绑定的手机号码

	private EditText checkCodeEdit;
	private EditText newPwdEdit;//新的交易密码输入框
	private EditText confirmPwdEdit;//确认密码的输入框

	private Button sendCodeButton;//发送验证码按钮
	private Button submitButton;//提交修改的按钮
	
	/**
	 * Hold the last submitted input; onClick assigns them before submitReset reads them into the
	 * request.
	 */
	String code;
	String newPwd;
	String confirmPwd;
	/**
	 * Set by validateInputs on every false result and shown by onClick as a toast.
	 */
	private String errorMessage;
	
	/**
	 * Only the send-code branch assigns this; submitReset sends whatever value it holds at that
	 * time.
	 */
	String account="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pay_pwd);
		
		initViews();
	}
	public void initViews() {
		
		backButton = (ImageView) findViewById(R.id.left_view);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		
		pageTitle = (TextView) findViewById(R.id.page_title);
		pageTitle.setText("忘记支付密码");
		String phonenum=AppConfig.prefs.getString("userAccount",null);
		phoneText=(TextView)findViewById(R.id.binded_phone_textview);
		phoneText.setText(phonenum);
		
		
		checkCodeEdit=(EditText)findViewById(R.id.check_code_edt);
		newPwdEdit=(EditText)findViewById(R.id.new_pay_password_editor);
		confirmPwdEdit=(EditText) findViewById(R.id.confrim_new_pay_pwd_editview);
		
		sendCodeButton=(Button) findViewById(R.id.sent_phonenum_btn);
		submitButton=(Button) findViewById(R.id.submint_reset_pay_pwd);
		
		sendCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	Timer timer;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sent_phonenum_btn:
			// Re-read at click time, so the code goes to the account stored at that moment.
			account=AppConfig.prefs.getString("userAccount", null);
            if(account!=null){
            	sendCode();
            	// The button stays unclickable until the countdown task restores it.
            	sendCodeButton.setClickable(false);
            	timer=new Timer();
            	// Reset on each start. The task subtracts one before showing the number, so the
            	// button shows 59s after the first second and frees itself on the 61st tick, when
            	// the value reaches -1.
            	secondsLeft=60;
            	// Each start makes a new Timer, which the countdown task cancels through the timer
            	// field.
            	timer.schedule(countdownTask(), 1000,1000);
            }else {
            	Toast.makeText(this, "请输入验证码", 300).show();
            }
			break;
		case R.id.submint_reset_pay_pwd:
			code=checkCodeEdit.getText().toString();
			newPwd=newPwdEdit.getText().toString();
			confirmPwd=confirmPwdEdit.getText().toString();
			
			if(validateInputs(code, newPwd, confirmPwd)){
				Toast.makeText(this, "合法", 300).show();
				submitReset();
			}else {
				Toast.makeText(this, errorMessage, 300).show();
			}
			
			break;
		case R.id.left_view:
			finish();
			
		default:
			
			break;
		}
		
	}
	//对用户输入的数据进行合法性校验
	public boolean validateInputs(String code,String newPwd,String confirmPwd){
		boolean isValid=false;
		if(code==null||code.isEmpty()||"".equals(code)){
			errorMessage="对不起，您输入验证码为空。";
		}else if (newPwd==null||newPwd.isEmpty()||"".equals(newPwd)) {
			errorMessage="对不起，您输入密码为空。";
		}else if(confirmPwd==null||confirmPwd.isEmpty()||"".equals(confirmPwd)){
			errorMessage="对不起，您输入的确认密码验证码为空。";
		}else if(!newPwd.equals(confirmPwd)){
			errorMessage="密码输入不一致，请重新输入！";
		}else if( validatePassword(newPwd)){
			isValid=true;
		}else {
			errorMessage="密码长度不合法，请重新输入6~18位，只限数字和字母！";
		}
		return isValid;
	}
	
	/**
	 * Because the two matches are combined this way, the result equals allowedMatcher.matches(): 6
	 * to 18 ASCII letters or digits. So "abc123" passes, while "abc12" (5 chars) and "abc_123"
	 * fail.
	 */
	public boolean validatePassword(String pwd){
		boolean isValid=false;
		String regex="[\\da-zA-Z]{6,18}";
		Pattern allowedPattern=Pattern.compile(regex);
		Pattern digitPattern=Pattern.compile(".*\\d.*");
		Pattern letterPattern=Pattern.compile(".*[a-zA-Z].*");
		Matcher allowedMatcher=allowedPattern.matcher(pwd);
		Matcher digitMatcher=digitPattern.matcher(pwd);
		Matcher letterMatcher=letterPattern.matcher(pwd);
		if( !(allowedMatcher.matches()&&(digitMatcher.matches()||allowedMatcher.matches()))){
			isValid=false;
		}else{
			isValid=true;
		}
		return isValid;
	}
	//send the verification Code to the phone
	public void sendCode(){
		
		// The request is a GET that carries the account in the query string, and the reply goes to
		// sendCodeCallback.
		Map<Object, Object> param=new HashMap<Object, Object>();
		param.put("tel", account);
		List<NameValuePair> params=RequestUtil.buildSignedParams(this, param);
		new HttpTask().getWithListener("https://mobile2.payapp.example:8448/User/sendPay.do?tel="+account, sendCodeCallback);
	}
	public void submitReset(){
		// Posts tel, code and userPaypassword, signed by RequestUtil. The reply goes to
		// resetCallback.
		Map<Object, Object> param=new HashMap<Object, Object>();
		param.put("tel", account);
		param.put("code", code);
		param.put("userPaypassword", newPwd);
		
		List<NameValuePair> params=RequestUtil.buildSignedParams(this, param);
		new HttpTask().postWithListener("https://mobile2.payapp.example:8448/User/forgetUserPaypassword.do", params, resetCallback);
	}
	//change the sendCodeButton capacity to 60s
	int secondsLeft=60;
	/**
	 * The TimerTask runs on the Timer's thread, so it posts each tick to the UI thread, where the
	 * button may be changed.
	 */
	TimerTask countdownTask(){ return new TimerTask() {
		
		@Override
		public void run() {
			ResetPayPwdActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					secondsLeft--;
					sendCodeButton.setText(secondsLeft+"s");
					// Only below zero does the task stop the timer, restore the label and allow a
					// new request.
					if(secondsLeft<0){
						timer.cancel();
						sendCodeButton.setText(getResources().getString(R.string.send_check_code));
						sendCodeButton.setClickable(true);
					}
					
				}
			});
			
		}
	}; }
	/**
	 *    发送验证码异步请求
	 */
    private HttpTask.HttpCallback sendCodeCallback=new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			// A result of "fail" shows nothing. Any other result is parsed as RespondJson.
			if("fail".equals(result)){
			}else {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				// Statuses "0" and "1" both show the server message. Any other status shows
				// nothing.
				if ("0".equals(status)) {
					ArrayList<PersonInfo> info=(ArrayList<PersonInfo>) JSON.parseArray(reply.getData(), PersonInfo.class);
					
					Toast.makeText(getApplicationContext(), reply.getMsg(), 300).show();
				} else if ("1".equals(status)) {
					Toast.makeText(getApplicationContext(), reply.getMsg(), 300).show();
				}
			}
		}
	};
	private HttpTask.HttpCallback resetCallback=new HttpTask.HttpCallback() {
		
		@Override
		public void onResult(String result) {
			if("fail".equals(result)){
				
			}else {
				RespondJson reply = JSON.parseObject(result, RespondJson.class);
				String status = reply.getStatus();
				if ("0".equals(status)) {
					ArrayList<PersonInfo> info=(ArrayList<PersonInfo>) JSON.parseArray(reply.getData(), PersonInfo.class);
					
					Toast.makeText(getApplicationContext(), reply.getMsg(), 300).show();
					// The screen closes only on status "0"; on "1" the user stays and can retry.
					finish();
				} else if ("1".equals(status)) {
					Toast.makeText(getApplicationContext(), reply.getMsg(), 300).show();
				}
			}
			
		}
	};
}

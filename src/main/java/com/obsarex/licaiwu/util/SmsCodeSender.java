/*
 * Requests an SMS verification code for a phone number and type, and turns the given button into a
 * 60-second resend countdown. sendCode is gated by CommonUtils.checkClickLimit; it creates the
 * timer, builds the query string with RequestUtil, and sends a GET through HttpTask. The callback
 * parses the JSON reply as SMScode and starts the timer only when the code is "200". resetButton
 * restores the button and cancels the timer.
 */
package com.obsarex.licaiwu.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.model.SMScode;

import java.util.HashMap;
import java.util.Map;

/**
 * 发送验证码
 */
public class SmsCodeSender {
	private Context context;
	private String phone;
	private String smsType;
	
	private SmsCountDownTimer timer;
	private Button button;

	public SmsCodeSender(Context context, String phone, String smsType, Button btn_sms) {
		this.context = context;
		this.phone = phone;
		this.smsType = smsType;
		this.button = btn_sms;
	}
	
	public void sendCode() {
		if (CommonUtils.checkClickLimit(context)) {
			// 60s的监听，每一秒回调一次，传递进数值是1000
			timer = new SmsCountDownTimer(60 * 1000, 1 * 1000);
			
			Map<Object, Object> param = new HashMap<Object, Object>();
			param.put("tel", phone);
			param.put("type", smsType);
			String params = RequestUtil.buildQueryString(context, param);
			
			String getSmsCodeUrl = "https://mobile.app-host.example:8448/PhoneCode/sendAppSms.mp?" + params;
			new HttpTask().getWithListener(getSmsCodeUrl, callback);
		}
		
	}
	
	/**
	 * 发送验证码回调
	 */
	private HttpTask.HttpCallback callback = new HttpTask.HttpCallback() {
		@Override
		public void onResult(String result) {
			// "fail" is the string HttpTask delivers for an exception or a status outside 200–399.
			if (!"fail".equals(result)) {
				SMScode reply = JSON.parseObject(result, SMScode.class);
				
				String status = reply.getCode();
				if ("200".equals(status)) {
					ToastUtil.showToast(context,reply.getMsg(),1000);
					// The countdown starts only on "200"; for any other code the server's message
					// is shown and the button stays as it was.
					timer.start();
				} else {
					ToastUtil.showToast(context, reply.getMsg(), 1000);
				}
			} else
				ToastUtil.showToast(context, context.getResources().getString(R.string.sever_date_error), 1000);
		}
	};
	
	
	/**
	 * 重置计时器
	 */
	public void resetButton() {
		button.setText("发送验证码");
		button.setClickable(true);
		if (timer != null) {
			timer.cancel();
		}
	}
	
	
	/**
	 * 短信验证码计时器
	 * CountDownTimer时间的监听
	 */
	class SmsCountDownTimer extends CountDownTimer{

		public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 结束的回调
		@Override
		public void onFinish() {
			button.setText("发送验证码");
			button.setClickable(true);
		}

		// 每隔countDownInterval毫秒进行回调
		@Override
		public void onTick(long millisUntilFinished) {
			button.setClickable(false);
			// millisUntilFinished / 1000 truncates, so 59999 ms shows as 59.
			button.setText(millisUntilFinished / 1000 + "秒后重发");
		}
		
	}
}

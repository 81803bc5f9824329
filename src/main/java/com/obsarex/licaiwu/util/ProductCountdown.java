/*
 * Shows a days/hours/minutes/seconds countdown in a TextView, updated once a second through
 * handler. The constructor computes leftMillis and schedules the first tick after one second. Each
 * tick subtracts a second, formats the text with updateCountdown, sends it to the TextView as
 * message 1, and reschedules while time remains. setEndListener must be called before that first
 * tick, because updateCountdown calls the listener on every tick.
 */
package com.obsarex.licaiwu.util;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.obsarex.licaiwu.activity.product.CommonProductDetailActivity;

/**
 * 商品详情剩余时间控件
 */
public class ProductCountdown{
	
	private TextView textView;
	private Long remainingTime;
	private Long systime;
	private Long leftMillis;
	private String suffixStr;
	private String endStr;
	private String displayText;
	private CommonProductDetailActivity.CountdownListener endListener;
	
	private boolean isFinished;
	
	public ProductCountdown(TextView tv, long leftTime, String addStr, String endStr, long systime) {
		remainingTime = leftTime;
		textView = tv;
		this.suffixStr = addStr;
		this.endStr = endStr;
		this.systime = systime;
		// The extra 1000 cancels the first tick's subtraction, so the first value shown is
		// leftTime minus systime. Example: 10000 and 4000 give 7000, and the first tick shows 6000
		// as "0天0小时0分6秒".
		leftMillis = remainingTime - systime + 1000;
		handler.postDelayed(tickRunnable, 1000);
	}
	
	public Handler handler = new Handler(){
	  	 
		 @Override
		 public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 
			 switch (msg.what) {
			 case 1:				 
				 textView.setText(msg.obj.toString());
				 
				 break;
				 
			 default:
				 
				 break;
			 }
	 	}
	};
	
	Runnable tickRunnable = new Runnable() {  
        @Override  
		public void run() {  
            
			leftMillis = leftMillis -1000;  
			displayText = updateCountdown(leftMillis); 
			
			Message message = new Message();
			message.what = 1;
			message.obj = displayText;
			handler.sendMessage(message);
			
			if(leftMillis > 0){
				handler.postDelayed(this,1000);
			}
        }
	};
	
	/**
	 * 更新剩余时间
	 */
	public String updateCountdown (Long leftTime) {
		if(leftTime > 0){
			// Example 90061000 ms: 1 day, 25 total hours minus 24 gives 1 hour, 1501 minutes minus
			// 1440 and 60 gives 1 minute, and 90061 seconds minus 86400, 3600 and 60 gives 1
			// second.
			long leftday=leftTime/(1000 * 60 * 60 * 24); 
			long totalHours=leftTime/(1000 * 60 * 60); 
			long hour=totalHours-leftday*24; 
			long min=(leftTime/(1000 * 60)-leftday*24*60-(hour)*60);   
			long sec=(leftTime/1000-leftday*24*60*60-(hour)*60*60-(min)*60);
			
			displayText = leftday+"天"+hour+"小时"+min+"分"+sec+"秒" + suffixStr;
			isFinished = false;
		} else{
			displayText = endStr;
			isFinished = true;
			handler.removeCallbacks(tickRunnable);
		}
		// The listener is called on every tick with false, and once with true when the countdown
		// ends.
		endListener.onCountdownFinished(this, isFinished);
		
		return displayText;
	}
	
	public void cancel() {
		handler.removeCallbacks(tickRunnable);
	}


	/**
	 * 商品详情，商品倒计时结束后的监听器
	 */
	public void setEndListener(CommonProductDetailActivity.CountdownListener endListener) {
		this.endListener = endListener;
	}
}

/*
 * Base activity that other screens extend to share user-session storage, analytics and push
 * lifecycle calls, and a gesture-lock check. onPause stamps the current time under "sspwdTime".
 * onResume reads that stamp back and, when the lock flag "sspwdIs" is on and more than five
 * minutes have passed, clears the stamp and opens GestureVerifyActivity. saveUserInfo and
 * saveString write to the shared AppConfig.prefs, and loadUserInfo reads three of those keys back
 * into the protected fields.
 */
package com.obsarex.licaiwu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.obsarex.licaiwu.activity.account.my.GestureVerifyActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;

public class CommonBaseActivity extends Activity {

	protected String userAccount;
	protected String count;
	protected String realnameStatus;
	protected String token;
	protected String balance;
	protected int userType;
    protected int fiouIdentifierUid;
    /**
     * Set once in onCreate and not refreshed on resume.
     */
    protected boolean  isNetworkAvailable ;

	/**
	 * Returns true as soon as any network the system reports is in CONNECTED state; returns false
	 * when the service or its list is null, or when none is connected.
	 */
	public static final boolean isNetworkConnected(Activity mActivity) {
		ConnectivityManager cm = (ConnectivityManager) mActivity.getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isNetworkAvailable = CommonUtils.checkNetworkAvailable(CommonBaseActivity.this);
	}

	/**
	 * Writes every value into AppConfig.prefs in one commit; balance and yesterdayIncome are also
	 * saved through SharedPreferencesUtils, the store that holds the gesture-lock keys.
	 */
	protected void saveUserInfo(String userAccount, String count, String realnamestatus, String token, String balance, String yesterdayIncome,int userType,int fiouIdentifierUid,String userRealname,String idCard) {
		SharedPreferences.Editor editor = AppConfig.prefs.edit();
		editor.putString("userAccount", userAccount);
		editor.putString("count", count);
		editor.putString("realnamestatus", realnamestatus);
		editor.putString("token", token);
		editor.putString("balance", balance);
		editor.putString("yesterdayIncome", yesterdayIncome);
		editor.putInt("userType", userType);
		editor.putInt("fiouIdentifierUid", fiouIdentifierUid);
		editor.putString("userRealname", userRealname);
		editor.putString("idCard", idCard);
		SharedPreferencesUtils.saveValue(this, "balance", balance, balance);
		SharedPreferencesUtils.saveValue(this, "yesterdayIncome", yesterdayIncome, yesterdayIncome);
		// commit writes synchronously, so the values are stored before the method returns.
		editor.commit();
	}

	/**
	 * 保存string值
	 */
	protected void saveString(String name, String value) {
		SharedPreferences.Editor editor = AppConfig.prefs.edit();
		editor.putString(name, value);
		editor.commit();
	}



	/**
	 * 加载用户信息
	 */
	protected void loadUserInfo() {
		// Only account, token and user type are restored; the other fields that saveUserInfo
		// writes stay unset here.
		userAccount = AppConfig.prefs.getString("userAccount", null);
		token = AppConfig.prefs.getString("token", null);
		userType = AppConfig.prefs.getInt("userType",0);
	}





	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		long nowTime = System.currentTimeMillis();
		// The pause time is stored as a string of milliseconds, which onResume parses back with
		// Long.valueOf.
		SharedPreferencesUtils.saveValue(getApplicationContext(), "sspwdTime", "String",String.valueOf(nowTime));
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.umeng.analytics.MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
		// Five minutes in milliseconds: 60 * 5 * 1000 = 300000.
		long interval = 60 * 5 * 1000L;
		long nowTime = System.currentTimeMillis();
		String pauseTimeText    =  SharedPreferencesUtils.getValue(getApplicationContext(), "sspwdTime","").toString();
		boolean isGestureOn    =  (Boolean)SharedPreferencesUtils.getValue(getApplicationContext(), "sspwdIs",false);
		// A length over 9 filters out the empty string written after a lock screen is launched,
		// and any unset value; current millisecond timestamps run to 13 digits.
		if (pauseTimeText.length()>9&&isGestureOn){
			userAccount = AppConfig.prefs.getString("userAccount", "");
			// The gesture password is stored with the account name itself as its key.
			String gesturePwd    =  (String) SharedPreferencesUtils.getValue(getApplicationContext(), userAccount,"");
			long pauseTime = Long.valueOf(pauseTimeText);
			if (gesturePwd != null){
				// Example: paused at 1,000,000 and resumed at 1,300,001 gives 300,001 > 300,000,
				// so the lock screen opens; exactly five minutes is not enough.
				if (nowTime - pauseTime > interval){
					// Locks only when the stored account is longer than five characters and the
					// gesture password longer than two.
					if ((AppConfig.prefs.getString("userAccount", "").toString()).length() > 5){
						if(gesturePwd.length()>2){
							// Clearing the stamp makes later resumes skip the check until some
							// onPause writes a fresh time.
							SharedPreferencesUtils.saveValue(getApplicationContext(), "sspwdTime","String","");
							Intent i = new Intent(this, GestureVerifyActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
					}
				}
			}
		}
		// Runs on every resume, whether or not the lock screen was launched.
		CommonUtils.updateDensity(getApplicationContext());
	}
}

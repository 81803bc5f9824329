/*
 * Fragment-capable counterpart of CommonBaseActivity with the same network check, analytics and
 * push lifecycle calls, and five-minute gesture-lock check on resume. Both classes share the
 * "sspwdTime" and "sspwdIs" keys, so a pause in either kind of screen feeds the check in the
 * other. Its saveUserInfo and loadUserInfo use a different key set (userId, name, user_account and
 * others), while the lock check still reads the "userAccount" key written by CommonBaseActivity.
 */
package com.obsarex.licaiwu.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;

import cn.jpush.android.api.JPushInterface;

import com.obsarex.licaiwu.activity.account.my.GestureVerifyActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

public class CommonBaseFragmentActivity extends FragmentActivity {

	protected String userName;
	protected String userId;
	protected String userAccount = null;

	/**
	 * Stores all sixteen values in AppConfig.prefs with one synchronous commit; the count goes
	 * under "Count" with a capital C.
	 */
	protected void saveUserInfo(String user_id, String name, String invitation_code, String getInterest, String all_money,
								String available_money, String count, String get_reward, String user_phone, String user_account, String realname_status, String bankStatus,String bank_account,String bank_name,
								String user_realname, String card_number) {
		SharedPreferences.Editor editor = AppConfig.prefs.edit();
		editor.putString("userId", user_id);
		editor.putString("name", name);
		editor.putString("invitation_code", invitation_code);
		editor.putString("getInterest", getInterest);
		editor.putString("all_money", all_money);
		editor.putString("available_money", available_money);
		editor.putString("Count", count);
		editor.putString("get_reward", get_reward);
		editor.putString("user_phone", user_phone);
		editor.putString("user_account", user_account);
		editor.putString("realname_status", realname_status);
		editor.putString("bankStatus", bankStatus);
		editor.putString("bank_account", bank_account);
		editor.putString("bank_name", bank_name);
		editor.putString("user_realname", user_realname);
		editor.putString("card_number", card_number);
		editor.commit();
	}


	/**
	 * Restores name, id and account from the keys that saveUserInfo writes; each is null when it
	 * was never saved.
	 */
	protected void loadUserInfo() {
		userName = AppConfig.prefs.getString("name", null);
		userId = AppConfig.prefs.getString("userId", null);
		userAccount = AppConfig.prefs.getString("user_account", null);
	}

	/**
	 * Returns true as soon as any reported network is CONNECTED; returns false when the service or
	 * its list is null, or none is connected.
	 */
	public static boolean isNetworkConnected(Activity mActivity) {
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
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		long nowTime = System.currentTimeMillis();
		// Same timestamp key as in CommonBaseActivity, so the idle time is measured across both
		// kinds of screens.
		SharedPreferencesUtils.saveValue(getApplicationContext(), "sspwdTime", "String",String.valueOf(nowTime));


	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
        // The result is not stored, because this class has no field to hold it.
        CommonUtils.checkNetworkAvailable(this);


		// 300000 ms: the lock appears only when more than five minutes have passed since the last
		// pause.
		long interval = 60 * 5 * 1000L;
		long nowTime = System.currentTimeMillis();
		String pauseTimeText    =  SharedPreferencesUtils.getValue(getApplicationContext(), "sspwdTime","").toString();
		boolean isGestureOn    =  (Boolean)SharedPreferencesUtils.getValue(getApplicationContext(), "sspwdIs",false);
		// Same conditions as in CommonBaseActivity: a stored timestamp longer than nine characters
		// and the lock flag on.
		if (pauseTimeText.length()>9&&isGestureOn){
			// A local variable, so unlike in CommonBaseActivity the lock check leaves the
			// userAccount field untouched.
			String userAccount = AppConfig.prefs.getString("userAccount", "");
			String gesturePwd    =  (String) SharedPreferencesUtils.getValue(getApplicationContext(), userAccount,"");
			long pauseTime = Long.valueOf(pauseTimeText);
			if (gesturePwd != null){
				if (nowTime - pauseTime > interval){
					if ((AppConfig.prefs.getString("userAccount", "").toString()).length() > 5){
						if(gesturePwd.length()>2){
							// Clearing the stamp before launching makes resumes skip the check
							// until the next onPause stores a time.
							SharedPreferencesUtils.saveValue(getApplicationContext(), "sspwdTime","String","");
							Intent i = new Intent(this, GestureVerifyActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(i);
						}
					}
				}
			}
		}
    }
}

/*
 * Static helpers for an Android app: number and millisecond-timestamp conversion and formatting,
 * phone, email and password checks that show a toast on failure, device, screen, network and asset
 * reads, and ending a login session. The session-ending methods share one sequence: clear every
 * key in AppConfig.prefs, remove "personInfos" from the DataCache, commit, set "isFirst" to false,
 * then most of them start AccountLoginActivity. checkClickLimit stores its last accepted click
 * time in AppConfig.prefs under "timeLimit", so any of those clears also resets the click
 * throttle. checkNetworkAvailable keeps one static dialog across calls so that a later successful
 * check can dismiss it.
 */
package com.obsarex.licaiwu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.activity.loginandregister.AccountLoginActivity;
import com.obsarex.licaiwu.config.AppConfig;
import com.obsarex.licaiwu.view.ConfirmDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具类：设备信息、数字转换、时间比较、资源读取
 */
@SuppressLint("SimpleDateFormat")
public class CommonUtils {

	/**
	 * Reassigned from DataCache.get(context) at the start of each session-clearing method, so it
	 * only ever holds the cache of the most recent caller.
	 */
	private static DataCache userDb;
	
	public static Boolean isNegative(String value) {
		return Double.valueOf(value) < 0;
	}
	
	/**
	 * 金额整数部分每三位加逗号（末三位原样保留）
	 */
	public static String formatAmount(String amount) {
		
		String oldstr = amount.substring(0, amount.length()-3);
		StringBuilder strs = new StringBuilder(oldstr);
		String reverseStr = strs.reverse().toString();
		
		String strTemp = "";
		for (int i = 0; i < reverseStr.length(); i++) {
			
			// The break ends the loop once fewer than three characters remain, so the loop bound
			// itself is never reached for heads longer than three characters.
			if (i * 3 + 3 > reverseStr.length()) {
				strTemp += reverseStr.substring(i * 3, reverseStr.length());
				break;
			}
			
			strTemp += reverseStr.substring(i * 3, i * 3 + 3) + ",";
		}
		
		// When the head length is a multiple of three, the last pass appends an empty group after
		// a trailing comma, for example "123456" builds "654,321,", so that final comma is removed
		// here.
		if (strTemp.endsWith(",")) {
			strTemp = strTemp.substring(0, strTemp.length() - 1);
		}
		
		StringBuilder strsTemp = new StringBuilder(strTemp);
		String resultStr = strsTemp.reverse().toString();
		
		return resultStr + amount.substring(amount.length()-3, amount.length());
	}
	
	/**
	 * 验证手机号码
	 * 
	 * @param str_cell_phone
	 * @return
	 */
	public boolean checkPhoneNumber(Context context, String str_cell_phone) {
		boolean b_checkresult = false;
		if (str_cell_phone == null || str_cell_phone.isEmpty() || "".equals(str_cell_phone)) {
			ToastUtils.show(context, "对不起，您输入输入的手机号为空",
					Toast.LENGTH_LONG);
		} else {
			Pattern pattern = Pattern.compile("^[1][34578][0-9]{9}$");
			Matcher matcher = pattern.matcher(str_cell_phone);
			if (matcher.matches()) {
				b_checkresult = true;
			} else {
				ToastUtils.show(context, "请输入电话号码", Toast.LENGTH_LONG);
			}
		}
		return b_checkresult;
	}
	
	/**
	 * 验证失败或客户端登出时的处理（返回到初始登陆界面）
	 * @param context
	 */
	public static void logoutToLoginHome(Context context) {
		if (context != null) {
			userDb = DataCache.get(context);
			SharedPreferences.Editor preferenceEditor = AppConfig.prefs.edit();
			preferenceEditor.clear();
			userDb.remove("personInfos");	// 清空数据缓存
			
			// commit writes synchronously, so the cleared preferences are stored before the login
			// screen is started below.
			preferenceEditor.commit();
			Toast.makeText(context, context.getResources().getString(R.string.error_timeout),30).show();
			SharedPreferencesUtils.saveBoolean(context, "isFirst",false);
			Intent i = new Intent();
			i.putExtra("formPage", 0);
			i.setClass(context, AccountLoginActivity.class);
			context.startActivity(i);
			((Activity) context).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}
	
	/**
	 * 验证失败或客户端登出时的处理（返回到登陆Tab界面）
	 * @param context
	 */
	public static void logoutToLoginTab(Context context) {
		if (context != null) {
			userDb = DataCache.get(context);
			SharedPreferences.Editor preferenceEditor = AppConfig.prefs.edit();
			preferenceEditor.clear();
			userDb.remove("personInfos");	// 清空数据缓存
			
			preferenceEditor.commit();
			Toast.makeText(context, context.getResources().getString(R.string.error_timeout),30).show();
			SharedPreferencesUtils.saveBoolean(context, "isFirst",false);
			Intent i = new Intent();
			i.putExtra("formPage", 1);
			i.setClass(context, AccountLoginActivity.class);
			context.startActivity(i);
		}
	}
	
	/**
	 * 验证失败或客户端登出时的处理
	 * @param context
	 */
	public static void logoutWithMessage(Context context, int msgResId) {
		if (context != null) {
			userDb = DataCache.get(context);
			SharedPreferences.Editor preferenceEditor = AppConfig.prefs.edit();
			preferenceEditor.clear();
			userDb.remove("personInfos");	// 清空数据缓存
			
			preferenceEditor.commit();
			Toast.makeText(context, context.getResources().getString(msgResId),30).show();
			SharedPreferencesUtils.saveBoolean(context, "isFirst",false);
			Intent i = new Intent();
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setClass(context, AccountLoginActivity.class);
			context.startActivity(i);
		}
	}
	
	/**
	 * app前台后台切换调起手势登陆时，重置登录成功状态，
	 * 手势时间及手势输入错误次数，并把首次登陆状态置为false
	 * @param context
	 */
	public static void resetLoginState(Context context, String ecPersonId) {
		if (context != null) {
			SharedPreferencesUtils.saveBoolean(context, "isFirst",false);
			SharedPreferencesUtils.saveValue(context, "sspwdTime", "String", "");
			SharedPreferencesUtils.saveValue(context, ecPersonId, "String", "");
			SharedPreferencesUtils.saveValue(context, "sspwdError", "String", "0");
			SharedPreferencesUtils.saveBoolean(context, "sspwdIs", false);
			SharedPreferencesUtils.saveBoolean(context, "sspwdTrajectory", false);
		}
	}
	
	/**
	 * 清除用户session
	 * @param context
	 */
	public static void clearUserSession(Context context) {
		if (context != null) {
			userDb = DataCache.get(context);
			SharedPreferences.Editor preferenceEditor = AppConfig.prefs.edit();
			preferenceEditor.clear();
			userDb.remove("personInfos");	// 清空数据缓存
			
			preferenceEditor.commit();
			SharedPreferencesUtils.saveBoolean(context, "isFirst",false);
		}
	}
	
	/** 
	 * date类型转换为String类型 
	 * @param time 
	 * @return yyyy-MM-dd HH:mm:ss 
	 */
	public static String formatTimestamp(String time){
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(new Date(Long.valueOf(time)));
	}
	
	/** 
	 * date类型转换为String类型 
	 * @param time 
	 * @return yyyy-MM-dd 
	 */
	public static String formatDate(String time){
		SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(new Date(Long.valueOf(time)));
	}
	
	/**
	 * 指定的日期字符串规整化为指定的日期格式
	 */
	public static String normalizeDateString(String date) {
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss"); 
		long returnTime = 0;
		try {
		    returnTime = df.parse(date).getTime();
		} catch(ParseException e) {
		    e.printStackTrace();
		}
		
		return formatDate(String.valueOf(returnTime));
	}
	
	/**
	 * 限制单击或双击监听，两次点击相隔时间小于0.6秒则点击无效
	 * @return
	 */
	public static Boolean checkClickLimit(Context mContext) {
		Boolean b_click = false;
		long lastClickTime = AppConfig.prefs.getLong("timeLimit", 0);
		if((System.currentTimeMillis() - lastClickTime) < 600){
			ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.toast_click_limit), 1000);
			b_click = false;
		}else{
			SharedPreferences.Editor preferenceEditor = AppConfig.prefs.edit();
			
			preferenceEditor.putLong("timeLimit", System.currentTimeMillis());
			preferenceEditor.commit();
			b_click = true;
		}
		
		return b_click;
	}
	
	
	/**
	 * Holds only the most recently created dialog; each failed check replaces it with a new one.
	 */
	private static ConfirmDialog networkDialog;
	/** 
	   * 网络检测 
	   * @return 
	   */  
	  public static boolean checkNetworkAvailable(final Activity mActivity) {  
	      Context context = mActivity.getApplicationContext();  
	      if (context != null) {  
	          ConnectivityManager mConnectivityManager = (ConnectivityManager) context  
	                  .getSystemService(Context.CONNECTIVITY_SERVICE);  
	          NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();  
	          if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {   
	        	  if(networkDialog != null){
	        		  networkDialog.dismiss();  
	        	  }
	            return true;  
	          } else {  
	        	  networkDialog = new ConfirmDialog(mActivity, 
						"提示", 
						"当前网络不可用，请检查您的网络设置！", 
						"确定","取消",
						R.style.catsky_alert_dialog,
						new ConfirmDialog.ConfirmListener() {
							
							@Override
							public void onConfirm(View view) {
								switch (view.getId()) {
								case R.id.alterpositiveButton:
									checkNetworkAvailable(mActivity);
									break;

								case R.id.alternegativeButton:
									networkDialog.dismiss();
									break;

								default:
									break;
								}
							}
						});
	              networkDialog.show();  
	          }  
	      }  
	      // Also reached when the application context is null, in which case no dialog is shown.
	      return false;  
	  }
	
	  /**
	   * 获得屏幕大小
	   * @param context
	   * @return
	   */
    @SuppressWarnings("deprecation")
	 public static int[] getScreenSize(Context context) {  
        WindowManager manager = (WindowManager) context  
                .getSystemService(Context.WINDOW_SERVICE);  
  
        int width = manager.getDefaultDisplay().getWidth();  
        int height = manager.getDefaultDisplay().getHeight();  
  
        return new int[] { width, height };  
    } 
    
    /**
     * 电子邮箱有效性验证
     * @param strEmail
     * @return
     */
    public static boolean isValidEmail(String strEmail) {
		String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}

	/**
	 * 登录密码的 SHA-256（十六进制），本地只保存它，不保存密码本身
	 */
	public static String hashPassword(String password) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * 设备ID（ANDROID_ID）
	 */
	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * App版本名，取不到时为空串
	 */
	public static String getVersionInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
	
	/**
	 * 手机型号
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}
	
	/**
	 * 系统版本
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	/**
	 * 记录当前网络类型（如 WIFI、MOBILE），无网络时为空串
	 */
	public static void updateNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		AppConfig.networkType = info == null ? "" : info.getTypeName();
	}
	
	/**
	 * 屏幕分辨率，如 "1080*1920"
	 */
	public static String getScreenResolution(Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		return metrics.widthPixels + "*" + metrics.heightPixels;
	}
	
	/**
	 * 屏幕密度（dpi）存入 AppConfig.screenDensityDpi，控件按它选尺寸
	 */
	public static void updateDensity(Context context) {
		AppConfig.screenDensityDpi = context.getResources().getDisplayMetrics().densityDpi;
	}
	
	/**
	 * 账户页是否显示红点：有未读消息（账户页存入的 "news"）
	 */
	public static boolean hasUnreadMessages(Context context) {
		return "news".equals(SharedPreferencesUtils.getValue(context, "news", ""));
	}
	
	/**
	 * 读取 assets 中的文本文件（UTF-8），读不到时为空串
	 */
	public static String readAssetFile(Context context, String fileName) {
		try {
			InputStream in = context.getAssets().open(fileName);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * 文字转数字；null、空串或非数字为 0
	 */
	public static Double toDouble(String value) {
		try {
			return Double.valueOf(value.trim());
		} catch (Exception e) {
			return 0.0;
		}
	}
	
	/**
	 * 文字转整数；null、空串或非整数为 0
	 */
	public static int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
	
	/**
	 * 当前时间（毫秒）
	 */
	public static String getTimestamp() {
		return String.valueOf(System.currentTimeMillis());
	}
	
	/**
	 * 比较两个毫秒时间（或数字）：first 早于 second 时为 true
	 */
	public static boolean isLessThan(String first, String second) {
		return toDouble(first) < toDouble(second);
	}
	
	/**
	 * 毫秒时间格式化为 yyyy-MM-dd HH:mm
	 */
	public static String formatDateMinute(String time) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sf.format(new Date(Long.valueOf(time)));
	}
	
	/**
	 * 登录密码校验，不通过时提示原因。rule 3：长度8-18位；rule 4：只含字母和数字，且两者都有
	 */
	public static boolean validatePassword(String password, Context context, int rule) {
		String error = null;
		switch (rule) {
		case 3:
			if (password.length() < 8 || password.length() > 18) {
				error = "对不起，登录密码为8-18位字母加数字";
			}
			break;
		case 4:
			if (!password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]+$")) {
				error = "对不起，您输入的登录密码过于简单，登录密码为8-18位字母加数字";
			}
			break;
		default:
			break;
		}
		if (error != null) {
			ToastUtils.show(context, error, Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}
}

package com.obsarex.licaiwu.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.obsarex.licaiwu.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 公共工具类：设备信息、数字转换、时间比较、资源读取
 */
@SuppressLint("SimpleDateFormat")
public class CommonUtils2 {
	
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
	public static void updateLocation(Context context) {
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
	 * 屏幕密度（dpi）存入 AppConfig.screenHeight，控件按它选尺寸
	 */
	public static void updateDensity(Context context) {
		AppConfig.screenHeight = context.getResources().getDisplayMetrics().densityDpi;
	}
	
	/**
	 * 账户页是否显示红点：有未读消息（账户页存入的 "news"）
	 */
	public static boolean isAccountReady(Context context) {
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

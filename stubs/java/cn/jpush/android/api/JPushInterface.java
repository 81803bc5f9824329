package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for JPush's JPushInterface (push service, not available here): the calls the app makes,
 * doing nothing.
 */
public class JPushInterface {

	/**
	 * Empty here; JPush's init starts its push service.
	 */
	public static void init(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}

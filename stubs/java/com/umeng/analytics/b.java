package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics' agent class `b` (analytics service, not available here): the calls
 * the app makes on pause, on resume and on sign-in, doing nothing.
 */
public class b {

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void c(String userId) {
	}
}

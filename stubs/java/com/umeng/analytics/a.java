package com.umeng.analytics;

/**
 * Stand-in for Umeng analytics' config class `a` (analytics service, not available here): the call
 * the app makes, doing nothing.
 */
public class a {

	public static void a(boolean enable) {
	}
}

package cn.sharesdk.framework;

import android.content.Context;

/**
 * Stand-in for ShareSDK's entry class (social sharing, not available here): hands out a Platform
 * for any platform name.
 */
public class ShareSDK {

	/**
	 * Empty here; ShareSDK's initSDK sets the SDK up.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	public static Platform getPlatform(String name) {
		return new Platform();
	}
}

package com.obsarex.licaiwu.util;

/**
 * 防止连续点击：两次点击相隔不足0.6秒则后一次无效
 */
public class ClickThrottle {
	
	private static final long MIN_INTERVAL = 600;
	private static long lastClickTime;
	
	public static boolean canTrigger() {
		long now = System.currentTimeMillis();
		if (now - lastClickTime < MIN_INTERVAL) {
			return false;
		}
		lastClickTime = now;
		return true;
	}
}

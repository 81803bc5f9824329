/*
 * Formats an interest-rate string with two decimals and a percent sign.
 */
package com.obsarex.licaiwu.util;

/**
 * 利率显示格式
 */
public class FormatUtil {
	
	/**
	 * 利率保留两位小数并加 "%"，如 "7.5" 为 "7.50%"
	 */
	public static String formatRate(String rate) {
		// Input that is not a number makes Double.valueOf throw.
		return String.format("%.2f", Double.valueOf(rate)) + "%";
	}
}

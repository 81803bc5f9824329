/*
 * Shows a Toast with the given text, using the short duration unless one is passed.
 */
package com.obsarex.licaiwu.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 显示提示；duration 为 Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
 */
public class ToastUtils {
	
	public static void show(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
	
	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}
}

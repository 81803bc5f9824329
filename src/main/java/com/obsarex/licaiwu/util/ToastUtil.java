/*
 * Reuses a single static Toast and cancels it after a caller-given delay in milliseconds. Each
 * call clears the pending cancel, sets the text, schedules a new cancel and shows the toast. The
 * first call's context creates the Toast; later calls only change its text.
 */
package com.obsarex.licaiwu.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {
	
	private static Toast toast;
	private static Handler handler = new Handler();
	private static Runnable dismissTask = new Runnable() {
		@Override
		public void run() {
			toast.cancel();
		}
	};
	
	public static void showToast(Context mContext, String text, int duration) {
		handler.removeCallbacks(dismissTask);
		if (toast != null)
			toast.setText(text);
		else {
			toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		}
		// Because the toast is built with LENGTH_SHORT, duration can only shorten its display,
		// never lengthen it.
		handler.postDelayed(dismissTask, duration);
		toast.show();
	}
	
	public static void showToastRes(Context mContext, int resId, int duration) {
		showToast(mContext, mContext.getResources().getString(resId), duration);
	}
}

/*
 * Dialog showing a centered progress spinner with an optional line of text; show builds,
 * configures and displays it in one call.
 */
package com.obsarex.licaiwu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renbevex.licaiwu.R;

/**
 * 加载提示框：进度圈和一行提示文字
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		// The layout is set in the constructor, so findViewById can find the message view right
		// after construction.
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.progress_dialog);
		getWindow().getAttributes().gravity = Gravity.CENTER;
	}

	/**
	 * 创建并显示提示框。提示文字为空时只显示进度圈。
	 */
	public static LoadingDialog show(Context context, String message,
			boolean cancelable, OnCancelListener cancelListener) {
		LoadingDialog dialog = new LoadingDialog(context);
		TextView messageView = (TextView) dialog.findViewById(R.id.tv_message);
		// Null or empty text hides the message view, leaving only the spinner.
		if (message != null && !"".equals(message)) {
			messageView.setText(message);
		} else {
			messageView.setVisibility(View.GONE);
		}
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		// Already showing on return; the caller keeps the dialog to dismiss it.
		dialog.show();
		return dialog;
	}

}

/*
 * Builds a centered bank-card limit guide dialog whose layout and image depend on guideType, and
 * closes it when its image is tapped. show only creates and configures the dialog and never
 * displays it, so the caller must call show() on the returned instance. Each call replaces the
 * static instance and closeView.
 */
package com.obsarex.licaiwu.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.renbevex.licaiwu.R;

/**
 * 
 * @Description: 银行卡限额指南
 */
public class LimitDialog extends Dialog {

	private static int mark;
	private static LimitDialog instance;
	private static ImageView closeView;

	public LimitDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Only guide types 1, 2 and 3 set a layout and closeView. Types 2 and 3 share one layout and differ
	 * only in the image.
	 */
	public static LimitDialog show(Context context, boolean cancelable, int guideType) {
		instance = new LimitDialog(context, R.style.CustomProgressDialog);
		switch (guideType) {
		case 1:
			instance.setContentView(R.layout.dialog_limit);
			closeView = (ImageView) instance.findViewById(R.id.dialog_limit_iv1);
			break;
		case 2:
			instance.setContentView(R.layout.dialog_limit_fuyou);
			closeView = (ImageView) instance.findViewById(R.id.dialog_limit_fuyou_iv1);
			closeView.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.bank_limit_fuyou_quick));
			break;
		case 3:
			instance.setContentView(R.layout.dialog_limit_fuyou);
			closeView = (ImageView) instance.findViewById(R.id.dialog_limit_fuyou_iv1);
			closeView.setBackgroundDrawable(context.getResources().getDrawable(
					R.drawable.bank_limit_fuyou_fast));
			break;
		}
		instance.setCancelable(cancelable);
		instance.getWindow().getAttributes().gravity = Gravity.CENTER;
		// The listener dismisses whatever dialog the static field holds at tap time, which is the
		// most recently built one.
		closeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.dismiss();
			}
		});

		return instance;
	}
}

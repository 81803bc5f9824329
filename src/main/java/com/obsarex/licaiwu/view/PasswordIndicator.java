/*
 * Icon that switches a TextView between masked and plain text on each click, showing the matching
 * image for each state. hidden starts false, so the toggle inside setInputBox masks the text
 * first. Clicks do nothing until setInputBox has installed the listener and the box.
 */
package com.obsarex.licaiwu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renbevex.licaiwu.R;

public class PasswordIndicator extends ImageView {
	
	private Bitmap hiddenIcon;
	private Bitmap shownIcon;
	private boolean hidden;
	private TextView inputBox;
	
	public PasswordIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadIcons();
	}
	
	public PasswordIndicator(Context context) {
		super(context);
		loadIcons();
	}
	
	/**
	 * Replaces both icons; the displayed image changes only at the next toggle.
	 */
	public void setImageSwitch(Bitmap hiddenBitmap, Bitmap shownBitmap) {
		hiddenIcon = hiddenBitmap;
		shownIcon = shownBitmap;
	}
	
	public void setInputBox(TextView inputBox) {
		this.inputBox = inputBox;
		toggleVisibility();
		this.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toggleVisibility();
			}
		});
	}
	
	private void loadIcons() {
		try {
			// A decode failure is printed, and this view is left without its default icons.
			hiddenIcon = BitmapFactory.decodeResource(getResources(), R.drawable.pwdnoshow);		
			shownIcon = BitmapFactory.decodeResource(getResources(), R.drawable.pwdshow);
			setImageBitmap(hiddenIcon);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void toggleVisibility() {
		if (hidden) {
			inputBox.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			setImageBitmap(shownIcon);
			hidden = false;
		} else {
			inputBox.setTransformationMethod(PasswordTransformationMethod.getInstance ());
			setImageBitmap(hiddenIcon);
			hidden = true;
		}
		// Places the cursor at the end of the text after each switch.
		Selection.setSelection(inputBox.getEditableText(), inputBox.length());
	}
}

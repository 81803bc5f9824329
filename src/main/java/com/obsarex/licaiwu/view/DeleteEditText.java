/*
 * An EditText that shows a clear icon at its right end while it holds text, and empties the field
 * when a touch ends over that end. showClear controls both the icon and the clearing, while
 * clearEnabled controls only the clearing, so setdeleteDrawablegone leaves the icon visible.
 */
package com.obsarex.licaiwu.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.renbevex.licaiwu.R;

public class DeleteEditText extends EditText {
	// 删除按钮的引用
	private Drawable clearIcon;
	// 是否显示删除按钮
	private boolean showClear = true;
	// 是否有清除功能
	boolean clearEnabled = true;
	private Context context;

	public DeleteEditText(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public DeleteEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public DeleteEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public void initView() {
		// 获取删除按钮的图片资源
		clearIcon = context.getResources().getDrawable(R.drawable.delete);
		// Replaces any padding from XML or a style with 30 px on the right only.
		setPadding(0, 0, 30, 0);

		// 设置EditText文字变化的监听

		this.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// 如果设置要显示删除图标
				if (showClear) {
					// The icon changes only on text edits, so text present before this watcher was
					// added shows no icon until it is edited.
					if (length() < 1) {
						setCompoundDrawablesWithIntrinsicBounds(null, null,
								null, null);
					} else {
						setCompoundDrawablesWithIntrinsicBounds(null, null,
								clearIcon, null);
					}
				} else {
					setCompoundDrawablesWithIntrinsicBounds(null, null, null,
							null);
				}
			}
		});

	}

	/**
	 * 关闭EditText末尾删除按钮的清除功能
	 */
	public void setdeleteDrawablegone() {
		clearEnabled = false;
	}

	/**
	 * 用户设置是否要显示自带的清除按钮
	 */
	public void setShowClearBtn(boolean isShow) {
		// Passing true does not show the icon at once; it appears at the next text change.
		showClear = isShow;
		if (!isShow) {
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}

	}

	// 当手指抬起的位置在clean的图标的区域
	// 我们将此视为进行清除操作
	// 获取clean图标的区域
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (clearIcon == null) {
			return super.onTouchEvent(event);
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			int eventX = (int) event.getRawX();
			int eventY = (int) event.getRawY();
			Rect rect = new Rect();
			getGlobalVisibleRect(rect);
			// The rightmost 100 px of the visible area acts as the clear button, unless
			// setShowClearBtn(false) has hidden it.
			rect.left = rect.right - 100;
			// The release point in raw coordinates is tested against the global visible rectangle.
			// The event still goes to super afterwards, so normal touch handling also runs.
			if (showClear && clearEnabled && rect.contains(eventX, eventY))
				setText("");

		}
		return super.onTouchEvent(event);
	}
}

/*
 * ListView for use inside a ScrollView: it measures its full height so the outer view does the
 * scrolling.
 */
package com.obsarex.licaiwu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在ScrollView中的列表：按全部行的高度显示，不自己滚动
 */
public class NoListview extends ListView {

	public NoListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST加上最大高度，ListView会量出所有行的总高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// The shift keeps the size within the 30 bits a MeasureSpec has for size, since the top
		// two bits hold the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

}

/*
 * A ScrollView that has only the layout-inflation constructor, so it can be declared in XML but
 * cannot be built in code from a Context alone.
 */
package com.obsarex.licaiwu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 账户页登录后的滚动区域，内含多个NoListview
 */
public class UserDefineScrollView extends ScrollView {

	public UserDefineScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}

/*
 * Draws a red filled circle with white text centered on it, but only while showMark is true and
 * markText is non-empty; both setters redraw the view.
 */
package com.obsarex.licaiwu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 显示一个带背景文字的view
 */
public class WithMarkView extends View {

	/**
	 * True by default in both constructors, so the badge appears as soon as text is set.
	 */
	private boolean showMark;
	private Paint markPaint;
	private String markText;
	
	public WithMarkView(Context context) {
		super(context);
		showMark = true;
		markPaint = new Paint();
	}

	
	public WithMarkView(Context context, AttributeSet attrs) {
		super(context, attrs);
		showMark=true;
		markPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showMark && markText!=null && markText.length()>0) {
			markPaint.setColor(Color.RED);
			markPaint.setTextAlign(Paint.Align.CENTER);
			// The radius is half the width, so the circle fills a square view: with width 60 and
			// height 60 it is centered at (30, 30) with radius 30.
			canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, markPaint);
			markPaint.setColor(Color.WHITE);
			markPaint.setTextSize(getWidth() / 2);
			// Text size is half the width, and the baseline is lowered by a sixth of the width so
			// the glyphs sit near the vertical middle: width 60 gives size 30 and baseline y = 40.
			// The divisions are integer, so odd widths round down.
			canvas.drawText(markText, getWidth() / 2, getHeight() / 2+getWidth() / 6, markPaint);
		}
	}
	
	/**
	 * 是否显示
	 * @param isShow
	 */
	public void setShowMark(boolean isShow){
		this.showMark = isShow;
		invalidate();
	}
	
	/**
	 * 设置文本内容
	 * @param text
	 */
	public void setMarkText(String text){
		this.markText = text;
		invalidate();
	}
}

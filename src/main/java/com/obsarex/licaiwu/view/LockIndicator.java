/*
 * Draws a static 3x3 grid of node drawables. A node uses the pressed image when its number appears
 * anywhere in the path string, and the normal image otherwise. Node size comes from the pressed
 * drawable's intrinsic size, with gaps of a quarter of it. onMeasure reports exactly the grid
 * size. Only the constructor taking attributes loads the drawables; with the single-argument
 * constructor nothing is drawn.
 */
package com.obsarex.licaiwu.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.renbevex.licaiwu.R;

/**
 * 
 * @Description: 手势密码路径指示View
 * 
 */
public class LockIndicator extends View {
	/* 画笔 */
	private Paint paint = null;

	/* 路径 */
	private String path;

	/* 行数 */
	private int rows = 3;

	/* 列数 */
	private int columns = 3;

	private int nodeHeight = 40;

	private int nodeWidth = 40;

	private int verticalGap = 5;

	private int horizontalGap = 5;

	/* 笔宽 */
	private int strokeWidth = 3;

	/* 按钮图像 */
	private Drawable normalDrawable = null;
	private Drawable pressedDrawable = null;

	public LockIndicator(Context context) {
		super(context);
	}

	public LockIndicator(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		/* 初始化画笔 */
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		normalDrawable = getResources().getDrawable(R.drawable.lock_pattern_node_normal);
		pressedDrawable = getResources().getDrawable(R.drawable.lock_pattern_node_pressed);

		if (pressedDrawable != null) {
			// 设置按钮图像大小
			nodeHeight = pressedDrawable.getIntrinsicWidth();
			nodeWidth = pressedDrawable.getIntrinsicHeight();
			verticalGap = nodeHeight / 4;
			horizontalGap = nodeWidth / 4;

			pressedDrawable.setBounds(0, 0, nodeHeight, nodeWidth);
			normalDrawable.setBounds(0, 0, nodeHeight, nodeWidth);
		}

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.pressedDrawable != null && this.normalDrawable != null) {
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {

					paint.setColor(Color.BLACK);
					// Each node is translated to its cell and drawn at the origin within the
					// bounds set in the constructor. The save/restore pair undoes the translation
					// for the next cell.
					int x = nodeWidth * j + horizontalGap * j;
					int y = nodeHeight * i + verticalGap * i;
					canvas.save();
					canvas.translate(x, y);

					// Numbers run row by row from 1: row 1, column 2 gives 3*1 + 3 = 6. The match
					// is by character, so order and repetition in path do not matter.
					String curNum = String.valueOf(columns * i + (j + 1));
					if (!TextUtils.isEmpty(path)) {
						// 用户自定义值
						if (path.indexOf(curNum) == -1) {
							this.normalDrawable.draw(canvas);
						} else {
							this.pressedDrawable.draw(canvas);
						}
					} else {
						this.normalDrawable.draw(canvas);
					}
					canvas.restore();
				}
			}
		}
	}

	// 设定区域大小.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (pressedDrawable != null) {
			// Example: a 40 px drawable gives gaps of 10, so the grid measures 3*40 + 2*10 = 140
			// px each way.
			setMeasuredDimension(columns * nodeWidth + horizontalGap * (columns - 1), rows * nodeHeight + verticalGap
					* (rows - 1));
		} else {
			// Without drawables nothing is drawn, so the view takes no room.
			setMeasuredDimension(0, 0);
		}
	}

	/* 设定绘制的路径 */
	public void setPath(String pattern) {
		// A null or empty pattern shows every node as normal.
		path = pattern;
		this.invalidate();
	}

}

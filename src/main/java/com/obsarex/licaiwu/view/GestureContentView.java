/*
 * Lays out nine node images of a 3x3 gesture pad in a square, and builds a GesturePoint for each
 * node. Each point's bounds are the same rectangle onLayout uses, so hit tests in GestureDrawline
 * line up with the drawn nodes. The constructor sizes everything from the screen and creates the
 * points. It then hands the same list to a GestureDrawline, which handles touch and draws the
 * path. setParentView places both views, the line layer first, into a parent; the other public
 * methods forward to the line layer.
 */
package com.obsarex.licaiwu.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.model.GesturePoint;
import com.obsarex.licaiwu.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class GestureContentView extends ViewGroup
{
	private GestureDrawline gestureDrawline;
	
	private int cellSize;

	private Context context = null;
	private List<GesturePoint> points;
	private int[] screenSize;
	private int contentSize;
	private int offset = 0;
	private int margin = 6;
	private boolean verifyMode;
	private int modifyMode;
	
	/**
	 * 
	 * @param modifyMode 密码的模式，为1时总是显示轨迹
	 */
	public GestureContentView(int modifyMode,Context context, boolean isVerifyMode, String passWord, GestureDrawline.GestureCallback callBack)
	{
		super(context);
		this.modifyMode = modifyMode;
		screenSize = CommonUtils.getScreenSize(context);
		// Sizing example: on a 1080x1920 screen offset is 240, so the square is 840 wide and each
		// cell is 280. With margin 6 each node is inset 46 px, so node 1 spans 46..234 on both
		// axes.
		offset = screenSize[1] / 8;
		contentSize = screenSize[0] - offset;
		cellSize = (screenSize[0] - offset) / 3;
		this.points = new ArrayList<GesturePoint>();
		this.context = context;
		this.verifyMode = isVerifyMode;
		this.initPoints();
		gestureDrawline = new GestureDrawline(modifyMode, context, this.points, isVerifyMode, passWord, callBack);
	}

	private void initPoints()
	{
		// Node numbers run 1..9 row by row: i = 4 gives row 1, col 1 and number 5, the center.
		for (int i = 0; i < 9; i++)
		{
			ImageView image = new ImageView(this.context);					
			image.setBackgroundResource(R.drawable.gesture_node_normal);
			this.addView(image);
			this.invalidate();
			int row = i / 3;
			int col = i % 3;
			int leftX = col * cellSize + cellSize / margin;
			int topY = row * cellSize + cellSize / margin;
			int rightX = col * cellSize + cellSize - cellSize / margin;
			int bottomY = row * cellSize + cellSize - cellSize / margin;
			GesturePoint p = new GesturePoint(modifyMode, this.context, leftX, rightX, topY, bottomY, image, i + 1);
			this.points.add(p);
		}
	}

	public void setParentView(ViewGroup parent)
	{
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(contentSize, contentSize);
		this.setLayoutParams(layoutParams);
		gestureDrawline.setLayoutParams(layoutParams);
		// The line layer is added before this view, so in the parent's drawing order the node
		// images sit above the lines.
		parent.addView(gestureDrawline);
		parent.addView(this);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		for (int i = 0; i < this.getChildCount(); i++)
		{
			int row = i / 3;
			int col = i % 3;
			View v = this.getChildAt(i);
			// This is the same inset rectangle that initPoints computes; changing one without the
			// other makes touches miss the drawn nodes.
			v.layout(col * cellSize + cellSize / margin, row * cellSize + cellSize / margin, col * cellSize + cellSize - cellSize / margin, row * cellSize + cellSize - cellSize / margin);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < this.getChildCount(); i++)
		{
			View v = this.getChildAt(i);
			// Children are measured with this view's own specs, but onLayout places them at fixed
			// bounds whatever size they measure.
			v.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public void flashPathAfterDelay(long delayTime)
	{
		gestureDrawline.flashPathAfterDelay(delayTime);
	}

	public void recycle()
	{
		gestureDrawline.recycle();
	}
}

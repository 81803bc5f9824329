/*
 * One node of the 3×3 gesture grid: its bounds and number are fixed in the constructor, the center
 * is derived from the bounds, and setPointState both stores the state and swaps the node image.
 * Whether a swiped node is highlighted depends on two preference values read on each call and on
 * the mode given at construction.
 */
package com.obsarex.licaiwu.model;

import android.content.Context;
import android.widget.ImageView;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;

/**
 * 手势密码九宫格中的一个节点：边界、中心、状态、编号（1-9）及其图片
 */
public class GesturePoint {
	
	/**
	 * 密码的模式，为1时总是显示轨迹
	 */
	private int modifyMode;
	private Context context;
	/**
	 * Left and right edges, in pixels, of the area this node covers.
	 */
	private int leftX;
	private int rightX;
	private int topY;
	private int bottomY;
	private int centerX;
	private int centerY;
	private ImageView image;
	/**
	 * 状态：0 未选中，1 已划过，2 显示最终轨迹（输入错误）
	 */
	private int pointState;
	private int num;
	
	public GesturePoint(int modifyMode, Context context, int leftX, int rightX, int topY, int bottomY, ImageView image, int num) {
		this.modifyMode = modifyMode;
		this.context = context;
		this.leftX = leftX;
		this.rightX = rightX;
		this.topY = topY;
		this.bottomY = bottomY;
		// Integer average of the edges, so odd sums round down: for leftX 100 and rightX 251 the
		// center is 175.
		this.centerX = (leftX + rightX) / 2;
		this.centerY = (topY + bottomY) / 2;
		this.image = image;
		this.num = num;
	}
	
	/**
	 * 按状态换节点图片。划过的节点与轨迹线同一规则：未设手势（sspwdIs 为 false）、开启轨迹显示或模式为1时才高亮
	 */
	public void setPointState(int pointState) {
		// The state is stored before the image changes, so getPointState reports the new value
		// even when the image stays normal.
		this.pointState = pointState;
		switch (pointState) {
		case 1:
			// A missing preference counts as false, so with no saved gesture the swiped node is
			// always highlighted; with a saved gesture, trajectory display off and mode not 1, it
			// keeps the normal image and the path stays hidden.
			if (!(Boolean) SharedPreferencesUtils.getValue(context, "sspwdIs", false)
					|| (Boolean) SharedPreferencesUtils.getValue(context, "sspwdTrajectory", false)
					|| modifyMode == 1) {
				image.setBackgroundResource(R.drawable.gesture_node_pressed);
			} else {
				image.setBackgroundResource(R.drawable.gesture_node_normal);
			}
			break;
		// The wrong image is shown whatever the preferences say.
		case 2:
			image.setBackgroundResource(R.drawable.gesture_node_wrong);
			break;
		// State 0 and any unknown value both show the normal image.
		default:
			image.setBackgroundResource(R.drawable.gesture_node_normal);
			break;
		}
	}
	
	public int getPointState() {
		return pointState;
	}
	
	public int getNum() {
		return num;
	}
	
	public int getLeftX() {
		return leftX;
	}
	
	public int getRightX() {
		return rightX;
	}
	
	public int getTopY() {
		return topY;
	}
	
	public int getBottomY() {
		return bottomY;
	}
	
	public int getCenterX() {
		return centerX;
	}
	
	public int getCenterY() {
		return centerY;
	}
}

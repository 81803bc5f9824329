/*
 * Tracks a finger across the nine shared GesturePoints, records the visited node numbers as a
 * string, and draws the connecting lines into an offscreen bitmap that onDraw copies to the
 * screen. On each move it clears the bitmap and redraws the committed segments. It then draws
 * either a loose line to the finger or a new segment into a newly entered node, filling in any
 * unused node lying halfway between. On finger up the string goes to the callback, compared with
 * the password in verify mode. Input and segments are cleared only by the task flashPathAfterDelay
 * schedules. During drawing, lines appear when "sspwdIs" is false, when "sspwdTrajectory" is true,
 * or when modifyMode is 1.
 */
package com.obsarex.licaiwu.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.Pair;
import android.view.MotionEvent;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.model.GesturePoint;
import com.obsarex.licaiwu.util.CommonUtils;
import com.obsarex.licaiwu.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GestureDrawline extends
		android.view.View {
	/**
	 * 密码的模式，为1时总是显示轨迹
	 */
	private int modifyMode;
	/**
	 * 画笔
	 */
	private Paint paint;
	/**
	 * 中间画布
	 */
	private Canvas canvas;
	/**
	 * 中间缓存
	 */
	private Bitmap bitmap;
	/**
	 * 存放节点的list
	 */
	private List<GesturePoint> points;
	/**
	 * 存放所连接的线段
	 */
	private List<Pair<GesturePoint, GesturePoint>> segments;
	/**
	 * 上一次触摸到的节点
	 */
	private GesturePoint lastPoint;
	/**
	 * 输入的密码串
	 */
	private StringBuilder input;
	/**
	 * 上下文
	 */
	private Context context;
	private String password = null;
	private boolean verifyMode;
	private int[] screenSize;
	private int touchX;
	private int touchY;
	private boolean touchEnabled = true;
	/**
	 * Maps "low,high" node-number pairs to the node on the straight line between them. Pairs with
	 * no node between them have no entry, so their lookups return null.
	 */
	private Map<String, GesturePoint> middlePoints;
	/**
	 * 回调接口
	 */
	private GestureCallback callback;
	
	public GestureDrawline(int modifyMode,Context context, List<GesturePoint> points, boolean isVerifyMode, String passWord,
			GestureCallback callBack) {
		super(context);
		this.context = context;
		this.modifyMode = modifyMode;
		screenSize = CommonUtils.getScreenSize(context);
		paint = new Paint(Paint.DITHER_FLAG);
		// The bitmap is a square of screen width, which is at least as large as the content square
		// (width minus offset).
		bitmap = Bitmap.createBitmap(screenSize[0], screenSize[0], Bitmap.Config.ARGB_8888);
		canvas = new Canvas();
		canvas.setBitmap(bitmap);
		paint.setStyle(Paint.Style.STROKE);
		//设置手指划过的线的粗
		paint.setStrokeWidth(10);	
		paint.setColor(context.getResources().getColor(R.color.white70));
		paint.setAntiAlias(true);
		this.points = points;
		this.segments = new ArrayList<Pair<GesturePoint, GesturePoint>>();
		this.initMiddlePoints();
		this.callback = callBack;
		this.verifyMode = isVerifyMode;
		this.input = new StringBuilder();
		this.password = passWord;
	}
	
	private void initMiddlePoints() {
		middlePoints = new HashMap<String, GesturePoint>();
		// Nodes are numbered row by row, 1 2 3 / 4 5 6 / 7 8 9, so for example 1 and 9 share the
		// center 5 on the diagonal.
		middlePoints.put("1,3", findPointByNum(2));
		middlePoints.put("1,7", findPointByNum(4));
		middlePoints.put("1,9", findPointByNum(5));
		middlePoints.put("2,8", findPointByNum(5));
		middlePoints.put("3,7", findPointByNum(5));
		middlePoints.put("3,9", findPointByNum(6));
		middlePoints.put("4,6", findPointByNum(5));
		middlePoints.put("7,9", findPointByNum(8));
	}

	private GesturePoint findPointByNum(int num) {
		GesturePoint point = null;
		// Returns the first point with that number, or null when none matches; the list must
		// already be filled when this view is built.
		for(GesturePoint p : points){
			if(p.getNum() == num){
				point = p;
				break;
			}
		}
		return point;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The bitmap holds all drawing; onTouchEvent and showFinalPath only draw into it and call
		// invalidate.
		canvas.drawBitmap(bitmap, 0, 0, null);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (touchEnabled) {	
			paint.setColor(getResources().getColor(R.color.white70));
			GesturePoint curPoint;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 获得座标
				touchX = (int) event.getX();
				touchY = (int) event.getY();
				// 获得是否点在某个圆内,返回该圆
				lastPoint = findPointAt(touchX, touchY);
				if (lastPoint != null) {
					lastPoint.setPointState(1);
					// 记录下该圆的代号
					input.append(lastPoint.getNum());
				}
				this.invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				// Clearing and redrawing the committed segments first keeps the loose line to the
				// finger from leaving a trail of earlier positions.
				redrawPath();
				curPoint = findPointAt((int) event.getX(), (int) event.getY());
				// 起点和当前触点都不在圆内时不处理
				if (lastPoint != null || curPoint != null) {
					// The finger entered a node after starting outside one: that node becomes the
					// start and is recorded, with no segment yet.
					if (lastPoint == null) {
						lastPoint = curPoint;
						lastPoint.setPointState(1);
						// 记录下该圆的代号
						input.append(lastPoint.getNum());
					}
					// 没有移动到另一个未经过的圆内时，线跟随手指
					if (curPoint == null || lastPoint.equals(curPoint)
							|| 1 == curPoint.getPointState()) {
						// In this branch nothing is appended to input, so a node already used is
						// never recorded twice.
						if (!(Boolean) SharedPreferencesUtils.getValue(context, 
								"sspwdIs", false)) {
							// 画记录轨迹的线
							canvas.drawLine(lastPoint.getCenterX(),
									lastPoint.getCenterY(), event.getX(),
									event.getY(), paint);
						} else {
							// 否则只在开启轨迹显示或模式为1时画线
							if ((Boolean) SharedPreferencesUtils.getValue(context, 
									"sspwdTrajectory", false)) {
								canvas.drawLine(lastPoint.getCenterX(),
										lastPoint.getCenterY(), event.getX(),
										event.getY(), paint);
							} else if (modifyMode == 1) {
								canvas.drawLine(lastPoint.getCenterX(),
										lastPoint.getCenterY(), event.getX(),
										event.getY(), paint);
							}
						}
					} else {
						// 触点移动到另一个未经过的圆内，先画两圆之间的线
						if (!(Boolean) SharedPreferencesUtils.getValue(context, 
								"sspwdIs", false)) {
							// 画记录轨迹的线
							canvas.drawLine(lastPoint.getCenterX(),
									lastPoint.getCenterY(), curPoint.getCenterX(),
									curPoint.getCenterY(), paint);
						} else {
							// 否则只在开启轨迹显示或模式为1时画线
							if ((Boolean) SharedPreferencesUtils.getValue(context, 
									"sspwdTrajectory", false)) {
								canvas.drawLine(lastPoint.getCenterX(),
										lastPoint.getCenterY(), curPoint.getCenterX(),
										curPoint.getCenterY(), paint);
							} else if (modifyMode == 1) {
								canvas.drawLine(lastPoint.getCenterX(),
										lastPoint.getCenterY(), curPoint.getCenterX(),
										curPoint.getCenterY(), paint);
							}
						}

						// 改变已划过的点的方框图片
						curPoint.setPointState(1);
						// 查找两点之间被跨过的中间点
						GesturePoint middle = findMiddlePoint(lastPoint, curPoint);
						if (middle != null && 1 != middle.getPointState()) {
							Pair<GesturePoint, GesturePoint> p = new Pair<GesturePoint, GesturePoint>(lastPoint, middle);
							segments.add(p);
							// 记录中间点的代号
							input.append(middle.getNum());
							p = new Pair<GesturePoint, GesturePoint>(middle, curPoint);
							segments.add(p);
							// 记录点的代号
							input.append(curPoint.getNum());
							middle.setPointState(1);
							lastPoint = curPoint;
						} else {
							Pair<GesturePoint, GesturePoint> p = new Pair<GesturePoint, GesturePoint>(lastPoint, curPoint);
							segments.add(p);
							// 记录点的代号
							input.append(curPoint.getNum());
							lastPoint = curPoint;
						}
					}
					this.invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				// Input and segments remain after this point; the next attempt starts empty only
				// after a ResetTask has run.
				if (verifyMode) {
					if (password.equals(input.toString())) {
						callback.onMatch();
					} else {
						callback.onMismatch();
					}
				} else {
					callback.onFinish(input.toString());
				}
				break;
			}
		}
		// Returning true for every event, even while touch is disabled, keeps the rest of the
		// gesture delivered to this view.
		return true;
	}

	/**
	 * 延迟后重绘视图
	 * 
	 * @param delayTime
	 */

	public void flashPathAfterDelay(long delayTime) {	
		// With a positive delay the final path is frozen and touch is ignored until the reset. A
		// delay of 0 or less skips that and only posts the reset.
		if (delayTime > 0) {
			touchEnabled = false;
			showFinalPath();
		}
		// new Handler() binds to the calling thread's looper, so this must be called on a thread
		// that has one; ResetTask then runs there.
		Handler handler = new Handler();
		handler.postDelayed(new ResetTask(), delayTime);
	}

	final class ResetTask implements Runnable {
		@Override
		public void run() {
			// Clears input, segments, the bitmap and every node's state, then re-enables touch.
			input = new StringBuilder();
			segments.clear();
			// With the segment list now empty, redrawPath only clears the bitmap.
			redrawPath();
			for (GesturePoint p : points) {
				p.setPointState(0);
			}
			invalidate();
			touchEnabled = true;
		}	
	}
	
	/**
	 * 判断触点是否在圆内
	 */
	private GesturePoint findPointAt(int x, int y) {		
		GesturePoint point = null;
		for (GesturePoint p : points) {
			int leftX = p.getLeftX();
			int rightX = p.getRightX();
			// Bounds are half-open, so x equal to rightX belongs to no node. The scan returns the
			// first hit, or null in the insets between nodes.
			if (x >= leftX && x < rightX) {
				int topY = p.getTopY();
				int bottomY = p.getBottomY();
				if (y >= topY && y < bottomY) {
					point = p;
					break;
				}
			}
		}
		return point;
	}

	/**
	 * 查找两点连线经过的中间点，key为较小编号在前的"小,大"
	 */
	private GesturePoint findMiddlePoint(GesturePoint p1, GesturePoint p2) {
		int startNum = p1.getNum();
		int endNum = p2.getNum();
		String key;
		// Putting the smaller number first makes the key the same in both directions.
		if (startNum < endNum) {
			key = startNum + "," + endNum;
		} else {
			key = endNum + "," + startNum;
		}
		return middlePoints.get(key);
	}
	
	/**
	 * 重新绘制所连接的线段
	 */
	private void redrawPath() {
		// CLEAR mode wipes the bitmap to fully transparent before the segments are redrawn.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		for (Pair<GesturePoint, GesturePoint> pair : segments) {
			if (!(Boolean) SharedPreferencesUtils.getValue(context,
					"sspwdIs", false)) {
				// 画记录轨迹的线
				canvas.drawLine(pair.first.getCenterX(), pair.first.getCenterY(),
						pair.second.getCenterX(), pair.second.getCenterY(),
						paint);
			} else {
				// 否则只在开启轨迹显示或模式为1时画线
				if ((Boolean) SharedPreferencesUtils.getValue(context,
						"sspwdTrajectory", false)) {
					// 画记录轨迹的线
					canvas.drawLine(pair.first.getCenterX(), pair.first.getCenterY(),
							pair.second.getCenterX(), pair.second.getCenterY(),
							paint);
				} else if (modifyMode == 1) {
					// 画记录轨迹的线
					canvas.drawLine(pair.first.getCenterX(), pair.first.getCenterY(),
							pair.second.getCenterX(), pair.second.getCenterY(),
							paint);
				}
			}
		}
	}

	/**
	 * 显示最终轨迹，并把经过的点设为状态2
	 */
	private void showFinalPath() {
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		paint.setColor(getResources().getColor(R.color.white70));

		// Unlike redrawPath, this draws the segments whatever the sspwdIs and sspwdTrajectory
		// settings and modifyMode are.
		for (Pair<GesturePoint, GesturePoint> pair : segments) {
			// Only nodes that end a segment go to state 2, so a one-node gesture leaves its node
			// at state 1.
			pair.first.setPointState(2);
			pair.second.setPointState(2);
			// 画记录轨迹的线
			canvas.drawLine(pair.first.getCenterX(), pair.first.getCenterY(),
					pair.second.getCenterX(), pair.second.getCenterY(), paint);
		}
		this.invalidate();
	}

	public void recycle() {
		if (bitmap != null) {
			// A recycled bitmap can no longer be drawn, so call this only once the view is no
			// longer shown.
			bitmap.recycle();
			System.gc();
		}
	}

	/**
	 * Receives the result of a finished gesture: onFinish with the recorded string when not
	 * verifying, otherwise onMatch or onMismatch.
	 */
	public interface GestureCallback {

		void onFinish(String result);

		void onMatch();

		void onMismatch();
	}
}

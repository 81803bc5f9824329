/*
 * Draws a donut chart of PieData values over a grey ring, with a unit label and the total in the
 * center. setDatas stores the entries and their sum. Each entry's share is rounded to two decimal
 * places into percents and turned into degrees at 3.6 per percent. In animated mode a Timer adds
 * one degree every 5 ms from a background thread. onDraw draws the finished arcs, grows the
 * current one and moves on to the next. Once every entry is done, the timer stops, animation turns
 * off and the listener is told through the Handler. Without animation, every draw fills percents
 * and notifies the listener.
 */
package com.obsarex.licaiwu.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Timer;
import java.util.TimerTask;

public class PieChart extends View {
	private Paint paint = new Paint();

	private PieData[] datas;

	private Point center;

	private float radius;

	private boolean initialized;

	/**
	 * Sum of all values; arcs and text are drawn, and animation started, only when it is above 0.
	 */
	private float total;

	// 当前弧形扫过的角度
	private float currentAngle;

	/**
	 * Percentages rounded to two decimals, filled in as entries are drawn; getPercent returns this
	 * same array.
	 */
	private float[] percents;

	// 是否显示动态饼图
	private boolean animated;

	private Timer timer;

	// 当前动画图形索引
	private int animIndex;

	// 当前动画图形角度
	private float animProgress = 0;

	// 当动画结束后，通知监听器更改图例
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the looper of the thread that constructed the view, so the timer thread can
		// notify the listener there.
		@Override
		public void handleMessage(Message msg) {
			listener.onChanged();
		}
	};

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int resultWidth = 0;
		int resultHeight = 0;
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The view is a square whose side is the smaller spec size, e.g. 720x1000 gives 720x720;
		// the spec mode is not consulted.
		if (width > height) {
			resultWidth = height;
			resultHeight = height;
		} else {
			resultWidth = width;
			resultHeight = width;
		}
		setMeasuredDimension(resultWidth, resultHeight);
	}

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		initialized = true;
		// Both coordinates use the width, since the measured view is square. This runs once, on
		// the first draw.
		center = new Point(getWidth() / 2, getWidth() / 2);
		// Example: width 600 gives radius 200 and a stroke of about 111, so the ring covers about
		// 144 to 256 px from the center.
		radius = (getWidth() / 3);
	}

	@SuppressLint("DrawAllocation") @Override
	protected void onDraw(Canvas canvas) {
		// 当绘制视图时首次initLayout()
		if (!initialized)
			initLayout();

		// 画灰色背景
		paint.reset();
		paint.setColor(Color.parseColor("#CDCDCD"));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(radius / 1.8f);
		// The full grey ring is drawn first and stays visible wherever no arc has been drawn yet.
		canvas.drawArc(new RectF(center.x - radius, center.y - radius,
				center.x + radius, center.y + radius), 0, 360, false, paint);

		// 开始画每个图形
		if (null != datas && total > 0) {
			if (animated) {
				currentAngle = 0;
				for (int i = 0; i < animIndex; i++) {
					// 初始化图形画笔
					paint.reset();
					paint.setColor(datas[i].color); // 设置图形颜色
					paint.setStyle(Paint.Style.STROKE);
					paint.setDither(true); // 使图形表面平滑过渡
					paint.setFilterBitmap(true); // 声明进行滤镜效果
					paint.setAntiAlias(true);
					paint.setStrokeWidth(radius / 1.8f);
					// 基本图形填充颜色设定完
					if (datas[i].value != 0) {
						// Example: values 30 and 70 give percents 30.00 and 70.00, so sweeps of
						// 108 and 252 degrees, the first starting at 0, the 3 o'clock position.
						// Each arc is drawn one degree past its share, so it overlaps the start of
						// the next.
						float sweepAngle = percents[i] * 3.6f;
						// 画图
						canvas.drawArc(new RectF(center.x - radius, center.y
								- radius, center.x + radius, center.y + radius),
								currentAngle, sweepAngle + 1, false, paint);
						// 更新画完的角度
						currentAngle += sweepAngle;
					}
				}
				// 画正在扫过的图形
				if (datas.length > animIndex) {
					paint.reset();
					paint.setColor(datas[animIndex].color); // 设置图形颜色
					paint.setStyle(Paint.Style.STROKE);
					paint.setDither(true); // 使图形表面平滑过渡
					paint.setFilterBitmap(true); // 声明进行滤镜效果
					paint.setAntiAlias(true);
					paint.setStrokeWidth(radius / 1.8f);

					// The current entry's percent is computed here, so the check below can compare
					// against it in the same frame.
					BigDecimal percent = new BigDecimal(
							datas[animIndex].value / total * 100);
					percents[animIndex] = percent.setScale(2, RoundingMode.HALF_EVEN)
							.floatValue();

					// 开始画图
					canvas.drawArc(new RectF(center.x - radius, center.y
							- radius, center.x + radius, center.y + radius),
							currentAngle, animProgress, false, paint);
				}
				// Once the progress passes this arc's angle, the next arc starts. A following
				// entry with value 0 is skipped. After the last arc nothing is left to pass.
				if (datas.length > animIndex && percents[animIndex] * 3.6f < animProgress) {
					animProgress = 0;
					animIndex++;
					// 判断value为0
					if (datas.length > animIndex
							&& datas[animIndex].value == 0) {
						animIndex++;
					}
				}
			} else {
				currentAngle = 0;
				for (int i = 0; i < datas.length; i++) {
					// 初始化图形画笔
					paint.reset();
					paint.setColor(datas[i].color); // 设置图形颜色
					paint.setStyle(Paint.Style.STROKE);
					paint.setDither(true); // 使图形表面平滑过渡
					paint.setFilterBitmap(true); // 声明进行滤镜效果
					paint.setAntiAlias(true);
					paint.setStrokeWidth(radius / 1.8f);
					// 基本图形填充颜色设定完
					BigDecimal percent = new BigDecimal(datas[i].value / total * 100);
					percents[i] = percent.setScale(2, RoundingMode.HALF_EVEN)
							.floatValue();

					// A zero-value entry gets 0 percent but draws nothing and does not move the
					// start angle.
					if (datas[i].value != 0) {
						float sweepAngle = percents[i] * 3.6f;
						// 画图
						canvas.drawArc(new RectF(center.x - radius, center.y
								- radius, center.x + radius, center.y + radius),
								currentAngle, sweepAngle + 1, false, paint);
						// 更新画完的角度
						currentAngle += sweepAngle;
					}
				}
				// Called on every non-animated draw, so the listener may run many times for the
				// same data.
				listener.onChanged();
			}
			
			paint.reset();
			paint.setColor(Color.parseColor("#000000"));// 设置画笔颜色
			paint.setTextAlign(Paint.Align.CENTER);// 设置文本对齐方式
			paint.setFakeBoldText(true);
			paint.setAntiAlias(true);
			paint.setTextSize(radius / 5);			
			String text = total >= 10000000 ? "总资产(万)" : "总资产(元)";
			// The label sits 30 px above the center and the amount 30 px below it, both centered
			// horizontally.
			canvas.drawText(text, center.x, center.y - 30, paint);

			paint.reset();
			paint.setColor(Color.parseColor("#000000"));// 设置画笔颜色
			paint.setFakeBoldText(true);
			paint.setTextAlign(Paint.Align.CENTER);// 设置文本对齐方式
			paint.setAntiAlias(true);
			paint.setTextSize(radius / 5);
			// Example: a total of 12,345,678 gives 123456.78 after /100, floored to 123456, then
			// /100 gives "1234.56": truncated, not rounded.
			text = total >= 10000000 ? String.format("%.2f", Math.floor(total/100)/100) : String.format("%.2f", total);
			canvas.drawText(text, center.x, center.y + 30,
					paint);
		}
	}

	/**
	 * A null argument keeps the previous data. New data resets percents to zeros until they are
	 * drawn.
	 */
	public void setDatas(PieData... datas) {
		if (null != datas) {
			this.datas = datas;
			this.percents = new float[datas.length];
			this.total = 0;
			for (int i = 0; i < datas.length; i++) {
				this.total += datas[i].value;
			}
		}
	}

	public void setShowAnim(boolean isShowAnim) {
		animated = isShowAnim;
	}

	public float[] getPercent() {
		return percents;
	}

	/**
	 * Without animation, with no data or with a total of 0, this only requests one redraw.
	 */
	public void startAnimation() {
		if (animated && datas != null && total > 0) {
			this.animIndex = 0;
			// An animation still running stops; the new one takes its place.
			if (timer != null) {
				timer.cancel();
			}
			this.timer = new Timer();
			// The first tick comes after 100 ms and then one every 5 ms; at one degree per tick a
			// full circle takes about 1.8 s.
			this.timer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					animProgress++;
					// animIndex advances only in onDraw, so the timer stops only after a frame has
					// moved past the last entry.
					if (animIndex == datas.length) {
						currentAngle = 0;
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						animProgress = 0;
						// animated becomes false, so later draws take the static branch; another
						// animation needs setShowAnim(true) again.
						animated = false;
						handler.sendEmptyMessage(0);
					} else {
						postInvalidate();
					}
				}
			}, 100, 5);
		} else {
			invalidate();
		}
	}

	public void setOnPieChartChangeListener(OnChartChangeListener listener) {
		this.listener = listener;
	}

	private OnChartChangeListener listener;

	public interface OnChartChangeListener {
		void onChanged();
	}

	/**
	 * One slice: its color, name and value, where the value adds to the chart total.
	 */
	public static class PieData {

		public PieData() {

		}

		public PieData(int color, String name, float data) {
			this.color = color;
			this.name = name;
			this.value = data;
		}

		int color;
		String name;
		float value;
	}

}

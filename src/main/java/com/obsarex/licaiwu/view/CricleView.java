/*
 * Draws a circular rate gauge: a dashed ring, a solid disc inside it, a caption with a number and
 * % sign, and an arc over the ring for the current progress. Colours, stroke width, max, progress
 * and style come from XML attributes or setters. onDraw first recomputes the centre, radii and
 * dash pattern from the current width and screen density, then paints in that order, so later
 * shapes sit on top.
 */
package com.obsarex.licaiwu.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.config.AppConfig;

/**
 * 圆形进度条（无动画）
 */
public class CricleView extends View {

	/**
	 * Draws a dashed background ring, a filled centre circle, optional percentage text and a
	 * progress arc. Sizes depend on the view width and AppConfig.screenDensityDpi, and are recomputed
	 * on every draw.
	 */
	public static final int STROKE = 0;
	public static final int FILL = 1;
	private Paint arcPaint, fillPaint;
	private int textColor;
	private int progressColor;
	private int roundColor;
	private float roundWidth;
	private int max;
	private int progress;
	private boolean textDisplayable;
	private int style;
	private int tipTextSize;
	private int percentTextSize;
	private String textProgress;
	/**
	 * center, arcRect, dashEffect, radiusOffset and arcRadius stay zero or null until the first
	 * onDraw fills them.
	 */
	int center;
	RectF arcRect;
	PathEffect dashEffect;
	// 上面白间隔的大小
	int smallMargin;
	// 预期年化收益率字体，字母高度的偏移量
	private static final int Y_OFFSET = 12;
	// 预期年化收益率字体
	private static final String TIP_TEXT = "预期年化收益率";
	// 字号差值
	private static final int INTERVAL = 5;
	// 圆圈大小差值
	int radiusOffset;
	// 灰色圈的半径
	int arcRadius;

	public CricleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
	}

	public CricleView(Context context) {
		// Without attributes, initAttrs gives the paints and the default colours and sizes.
		super(context);
		initAttrs(context, null);
	}

	public CricleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttrs(context, attrs);
	}

	public void initAttrs(Context context, AttributeSet attrs) {
		arcPaint = new Paint();
		fillPaint = new Paint();

		// attrs may be null, which gives every default below: stroke 10, tip 22, percent 44, max
		// 100, progress 0, text shown, STROKE style.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.CricleView);

		// 白色
		textColor = mTypedArray.getColor(R.styleable.CricleView_cricle_color_white,
				getResources().getColor(R.color.white));
		// 粗细度
		roundWidth = mTypedArray.getDimension(R.styleable.CricleView_roundWidth,
				10);
		// 红色
		progressColor = mTypedArray.getColor(
				R.styleable.CricleView_cricle_color_red,
				getResources().getColor(R.color.red));
		// tip字体
		tipTextSize = mTypedArray.getDimensionPixelOffset(R.styleable.CricleView_text_tip_size, 22);
		// 百分比字体
		percentTextSize = mTypedArray.getDimensionPixelOffset(R.styleable.CricleView_text_percent_size, 44);
		// 最大值100
		max = mTypedArray.getInt(R.styleable.CricleView_max, 100);
		// 进度条
		progress = mTypedArray.getInteger(R.styleable.CricleView_progress, 0);
		// 是否显示文字
		textDisplayable = mTypedArray.getBoolean(
				R.styleable.CricleView_textIsDisplayable, true);
		// 风格
		style = mTypedArray.getInt(R.styleable.CricleView_style, STROKE);
		// 浅灰色
		roundColor = mTypedArray.getColor(R.styleable.CricleView_roundColor, getResources().getColor(R.color.lightgray));

		// No value may be read from the TypedArray after it is recycled.
		mTypedArray.recycle();
	}

	public void initBaseValues() {
		// Only the width is used, so both centre coordinates are half the width and the circle
		// sits at the top of a view taller than wide. Width 300 gives center 150 and margins 15
		// and 20; any other width gets 30 and 40.
		center = getWidth() / 2;
		if (center == 150) {
			smallMargin = 15;
			radiusOffset = 20;
		} else {
			smallMargin = 30;
			radiusOffset = 40;
		}
		// Example at 320 dpi with density 2 and roundWidth 10: dp2px gives 20.5, halved to 10.25,
		// and with center 150 arcRadius is 139. At other densities it is 150 - 5 = 145.
		if (AppConfig.screenDensityDpi == 320) {
			dashEffect = new DashPathEffect(new float[] { 2, 8 }, 0);
			// Only at 320 dpi is roundWidth converted from dp before halving; elsewhere
			// it is used as pixels.
			arcRadius = (int) (center - dp2px(roundWidth) / 2);
		} else if (AppConfig.screenDensityDpi == 640) {
			dashEffect = new DashPathEffect(new float[] { 5, 15 }, 1);
			arcRadius = (int) (center - roundWidth / 2);
		} else {
			dashEffect = new DashPathEffect(new float[] { 4, 18 }, 1);
			arcRadius = (int) (center - roundWidth / 2);
		}

		// Square bounding box of the ring, centred on (center, center).
		arcRect = new RectF(center - arcRadius, center - arcRadius, center
				+ arcRadius, center + arcRadius);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		initBaseValues();

		/**
		 * 画最外层的大圆弧
		 */
		// 最外层 灰色圆
		arcPaint.setColor(roundColor);
		// 设置空心
		arcPaint.setStyle(Paint.Style.STROKE);
		// 设置空心的外框宽度
		arcPaint.setStrokeWidth(roundWidth - 5);
		// 抗锯齿
		arcPaint.setAntiAlias(true);

		// The dash pattern stays on arcPaint, so the progress arc drawn later is dashed too.
		arcPaint.setPathEffect(dashEffect);
		// 位置、大小、开始角度、结束角度
		canvas.drawArc(arcRect, 90, 360, false, arcPaint);

		// 内圆的半径
		int radiusR = (int) (center - roundWidth / 2) - radiusOffset;
		// 内圆的颜色
		fillPaint.setColor(progressColor);
		// 设置实心
		fillPaint.setStyle(Paint.Style.FILL);
		// The disc radius is center - roundWidth/2 - radiusOffset, for example 150 - 5 - 20 = 125.
		// Stroke width has no effect on a FILL paint.
		fillPaint.setStrokeWidth(roundWidth);
		// 抗锯齿
		fillPaint.setAntiAlias(true);
		// 中间大红圆 半径
		canvas.drawCircle(center, center, radiusR, fillPaint);

		// fillPaint switches from the disc to text here. Setting percentTextSize each draw also
		// undoes the size 40 left by the % sign.
		fillPaint.setStrokeWidth(0);
		fillPaint.setColor(textColor);
		fillPaint.setTextSize(percentTextSize);
		fillPaint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体

		int percent = 0;
		// A null is replaced by "0", which leaves percent at 0 and hides the text.
		if (textProgress == null) {
			this.textProgress = "0";
		} else {
			// percent only decides whether text is drawn; the string itself is shown as given.
			// With max 100, "8.5" gives 8, while "0.5" gives 0 and hides the text. A string
			// Float.parseFloat cannot read throws NumberFormatException during drawing.
			percent = (int) (Float.parseFloat(this.textProgress) / max * 100);
		}

		float text_width = fillPaint.measureText(textProgress);
		// The caption size comes from the ring radius through calcRingOffset.
		int calcult_tip_offset = calcRingOffset(arcRadius);

		// 中间的文字在中间位置
		if (textDisplayable && percent != 0 && style == STROKE) {
			Paint paintTipText = new Paint();
			paintTipText.setStrokeWidth(0);
			paintTipText.setColor(textColor);
			paintTipText.setTextSize(calcult_tip_offset);
			paintTipText.setTypeface(Typeface.DEFAULT_BOLD);
			float tip_width = paintTipText.measureText(TIP_TEXT);
			// The caption baseline sits 36 px above the centre (12 - 48), and the number's
			// baseline sits percentTextSize below it.
			canvas.drawText(TIP_TEXT, center - tip_width / 2, center + Y_OFFSET - 48,
					paintTipText);
			// 百分比数值
			canvas.drawText(textProgress, center - text_width / 2, center + percentTextSize, fillPaint);
			fillPaint.setTextSize(40);
			// The % sign starts where the centred number ends, at a fixed size of 40.
			canvas.drawText("%", center + text_width / 2, center + percentTextSize, fillPaint);
		}

		// 画进度圆圈
		arcPaint.setStrokeWidth(roundWidth - 5);
		// 进度 大圆 红色颜色
		arcPaint.setColor(progressColor);
		// Sweep is progress * 360 / max in integer maths. For example, progress 37 with max 100
		// gives 133 degrees; max 0 throws ArithmeticException. A start angle of 90 is the bottom
		// of the circle, nudged by one degree for some screen densities.
		switch (style) {
		case STROKE: { // 进度半圆环
			arcPaint.setStyle(Paint.Style.STROKE);
			if (AppConfig.screenDensityDpi == 640) {
				canvas.drawArc(arcRect, 91, progress * 360 / max, false, arcPaint);
			} else if(AppConfig.screenDensityDpi == 480){
				canvas.drawArc(arcRect, 89, progress * 360 / max, false, arcPaint);
			} else {
				canvas.drawArc(arcRect, 90, progress * 360 / max, false, arcPaint);
			}
			break;
		}
		case FILL: {
			arcPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			// FILL draws a pie slice joined to the centre, and nothing at progress 0.
			if (progress != 0)
				canvas.drawArc(arcRect, 90, progress * 360 / max, true, arcPaint);
			break;
		}
		}
	}

	/**
	 * 根据圆环半径 计算 文字偏移大小 通过等边三角函数算出选在的文字大小
	 */
	public int calcRingOffset(int radius) {
		// Takes the square root of radius squared minus 676, subtracts 34 and divides by INTERVAL.
		// For radius 145: 21025 - 676 = 20349, root 142, minus 34 is 108, divided by 5 is 21. A
		// radius under 26 makes the root NaN, which casts to 0 and returns -6.
		int halfChord = (int) StrictMath.pow((radius * radius) - 676, 0.5);
		int base_font_height = halfChord - 34;
		return base_font_height / INTERVAL;
	}

	public int getCricle_color_white() {
		return textColor;
	}

	public void setCricle_color_white(int cricle_color_white) {
		this.textColor = cricle_color_white;
	}

	public int getText_tip_size() {
		return tipTextSize;
	}

	// 字体大小
	public void setText_tip_size(int text_tip_size) {
		this.tipTextSize = text_tip_size;
	}

	public int getText_percent_size() {
		return percentTextSize;
	}

	// 字体大小
	public void setText_percent_size(int text_percent_size) {
		this.percentTextSize = text_percent_size;
	}

	public int getCricle_color_red() {
		return progressColor;
	}

	public void setCricle_color_red(int cricle_color_red) {
		this.progressColor = cricle_color_red;
	}

	public int getRoundColor() {
		return roundColor;
	}

	public void setRoundColor(int roundColor) {
		this.roundColor = roundColor;
	}

	public float getRoundWidth() {
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}

	public int getMax() {
		return max;
	}

	/**
	 * 设置进度的最大值
	 * 
	 * @param max
	 */
	public void setMax(int max) {
		// Neither re-clamps the stored progress nor redraws; the new max takes effect at the next
		// draw.
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 */
	public synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(int progress) {
		// Negative values throw, and values above max are stored as max, so setProgress(150) with
		// max 100 stores 100.
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}
	}

	public boolean isTextDisplayable() {
		return textDisplayable;
	}

	public void setTextIsDisplayable(boolean textIsDisplayable) {
		this.textDisplayable = textIsDisplayable;
	}

	public int getStyle() {
		return style;
	}

	/**
	 * Takes STROKE or FILL. Any other value draws the ring and disc but no text and no progress
	 * arc.
	 */
	public void setStyle(int style) {
		this.style = style;
	}

	public static int getStroke() {
		return STROKE;
	}

	public static int getFill() {
		return FILL;
	}

	public String getTextProgess() {
		return textProgress;
	}

	/**
	 * Requests no redraw; the text appears at the next draw, such as one triggered by setProgress.
	 */
	public void setTextProgess(String textProgess) {
		this.textProgress = textProgess;
	}

	/**
	 * dp转pix
	 * 
	 * @param dpValue
	 * @return 像素值
	 */
	public float dp2px(float dpValue) {
		// Returns dpValue times density plus 0.5, unrounded, so 10 dp at density 2 gives 20.5.
		float density = getResources().getDisplayMetrics().density;
		return (dpValue * density + 0.5f);
	}

	/**
	 * sp转pix
	 * 
	 * @param spValue
	 * @return 像素值
	 */
	public float sp2px(float spValue) {
		float density = getResources().getDisplayMetrics().scaledDensity;
		return (spValue * density);
	}

}

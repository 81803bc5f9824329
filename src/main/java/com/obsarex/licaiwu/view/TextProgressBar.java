/*
 * Draws a horizontal progress bar made of a background strip across the full width, a filled part
 * whose width is the progress as a percentage of the view width, and a white percentage label.
 * Colors are read from color resources on every draw, and the label position depends on the screen
 * density stored in AppConfig. The four-argument constructor reads the styled attributes before
 * the paints are created, while the two-argument one creates the paints without reading
 * attributes. Only setmReachedBarProgerss triggers a redraw.
 */
package com.obsarex.licaiwu.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.renbevex.licaiwu.R;
import com.obsarex.licaiwu.config.AppConfig;

public class TextProgressBar extends View {
    /**
     * Default label color used when the attribute is absent; it is the same blue as the
     * reached-bar default.
     */
    private final int defaultUnTextColor = Color.rgb(66, 145, 241); // 66,145,241
    private final int defaultReachedColor = Color.rgb(66, 145, 241);
    private final int defaultUnReachedColor = Color.rgb(204, 204, 204);

    /**
     * These initializers call dpToPx and spToPx, which read the view's resources, so they run
     * during construction after the View constructor has finished.
     */
    private final float defaultReachedBarHeight = dpToPx(3);
    private final float defaultTextSize = spToPx(10);
    private final float defaultDividerHeight = dpToPx(1.5f);
    private final float defaultUnReachedBarHeight = dpToPx(15);

    private Paint reachedBarPaint; // 已完成的paint
    private Paint unReachedBarPaint;// 未完成的paint
    private Paint textPaint; // 字体paint


    /**
     * Multiplies by the display density and adds 0.5, which stays as a fraction because the result
     * is a float: at density 2.0, 12 dp gives 24.5.
     */
    public float dpToPx(float dp) {
        float scale = getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * Uses scaledDensity, so the user's font scale affects the result: at scaledDensity 3.0, 10 sp
     * gives 30.
     */
    public float spToPx(float sp) {
        float fontScale = getResources().getDisplayMetrics().scaledDensity;
        return sp * fontScale;
    }

    private Context context;
    /**
     * 是否显示文字
     */
    private boolean showText = false;
    private float unReachedBarHeight;
    private int reachedBarColor;
    private int unReachedBarColor;
    private int unTextColor;
    private float unTextSize;
    /**
     * Read as a percentage of the view width in onDraw, so 100 fills the whole bar.
     */
    private float reachedBarProgress;
    private int maxProgress;
    private String unText;

    public TextProgressBar(Context context) {
        super(context);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No attributes are read here, so the paints start with color 0 and text size 0; onDraw
        // replaces the bar colors with resource colors anyway.
        initPaints(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TextProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TextProgressBar,
                defStyleAttr, 0);

        reachedBarColor = typedArray.getColor(R.styleable.TextProgressBar_Text_mReachedBarColor, defaultReachedColor);
        unReachedBarColor = typedArray.getColor(R.styleable.TextProgressBar_Text_UnReachedBarColor, defaultUnReachedColor);
        unTextColor = typedArray.getColor(R.styleable.TextProgressBar_Text_UnTextColor, defaultUnTextColor);

        unReachedBarHeight = typedArray.getDimension(R.styleable.TextProgressBar_Text_UnReachedBarHeight, defaultUnReachedBarHeight);
        unTextSize = typedArray.getDimension(R.styleable.TextProgressBar_Text_UnTextSize, defaultTextSize);
        reachedBarProgress = typedArray.getDimension(R.styleable.TextProgressBar_Text_mReachedBarProgerss, defaultTextSize);
        maxProgress = typedArray.getInt(R.styleable.TextProgressBar_Text_Max, 100);
        unText = typedArray.getString(R.styleable.TextProgressBar_Text_UnTextr);
        // The TypedArray must be recycled once its values are read; the paints are built
        // afterwards so that they use these values.
        typedArray.recycle();

        initPaints(context, attrs);
    }

    public void initPaints(Context context, AttributeSet attrs) {
        reachedBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        reachedBarPaint.setColor(reachedBarColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(unTextColor);
        textPaint.setTextSize(unTextSize);

        // This paint has no anti-alias flag, and onDraw reuses it for the line, the background
        // strip and the label.
        unReachedBarPaint = new Paint();
        unReachedBarPaint.setColor(Color.GRAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();

        // Drawn before the strip with whatever color the shared paint holds: gray on the first
        // draw, and white on later ones because the label sets white at the end of each draw.
        canvas.drawLine(22, dpToPx(12), width, dpToPx(12), unReachedBarPaint);

        unReachedBarPaint.setColor(getResources().getColor(R.color.progress_ure));
        unReachedBarPaint.setStyle(Paint.Style.FILL);
        // The strip is 40 dp tall from the top, whatever the view's height.
        canvas.drawRect(0, 0, width, dpToPx(40), unReachedBarPaint);

        reachedBarPaint.setColor(getResources().getColor(R.color.lcw_color));
        reachedBarPaint.setStyle(Paint.Style.FILL);
        // Width 800 and progress 25 give a fill that ends at x = 200.
        float reachedBarX = (width * reachedBarProgress) / 100;
        canvas.drawRect(0, 0, reachedBarX, dpToPx(40), reachedBarPaint);

        // The unreached-bar paint is reused for the label.
        unReachedBarPaint.setColor(Color.WHITE);
        // The label uses 10 dp through dpToPx, not unTextSize: at density 2.0 that is 20.5 px.
        unReachedBarPaint.setTextSize(dpToPx(10));

        float textLength = ((reachedBarProgress+"%").length() * dpToPx(10));

        // The screen density picks the baseline and the label offset. At 10% or less the label is
        // centered, presumably because the fill is narrow. Above 10% it sits inside the fill. For
        // example, at width 1000, progress 50, density 640, x = 500 - 155 = 345 and y = 45.
        if (AppConfig.screenDensityDpi == 320) {
            if (reachedBarProgress <= 10) {
                // Paint text alignment is left by default and is not changed here, so the label's
                // left edge, not its center, sits at the middle of the width.
                canvas.drawText(String.format("%.2f", reachedBarProgress) + "%", (width) / 2, 25, unReachedBarPaint);
            } else {
                // At density 320 with width 600 and progress 40, the fill ends at 240 and the
                // label starts at x = 165 with baseline y = 25, inside the fill.
                canvas.drawText(String.format("%.2f", reachedBarProgress) + "%", (reachedBarX) -75, 25, unReachedBarPaint);
            }

        } else if (AppConfig.screenDensityDpi == 640) {
            // Progress 7.5 formats as "7.50%"; the format uses the default locale, so the decimal
            // separator can differ between devices.
            if (reachedBarProgress <= 10) {
                canvas.drawText(String.format("%.2f", reachedBarProgress) + "%", (width) / 2, 45, unReachedBarPaint);
            } else {
                canvas.drawText(String.format("%.2f", reachedBarProgress) + "%", (reachedBarX) -155, 45, unReachedBarPaint);
            }
        } else {
            if (reachedBarProgress <= 10) {
                canvas.drawText(String.format("%.2f", reachedBarProgress) + "%", (width) / 2, 35, unReachedBarPaint);
            } else {
                // Densities other than 320 and 640 use offset 125 and baseline 35: width 800 at
                // progress 50 puts the label at x = 275.
                canvas.drawText(String.format("%.2f", reachedBarProgress) + "%", (reachedBarX) -125, 35, unReachedBarPaint);
            }
        }

    }

    public Context getmContext() {
        return context;
    }

    public void setmContext(Context mContext) {
        this.context = mContext;
    }

    public Paint getmReachedBarPaint() {
        return reachedBarPaint;
    }

    public void setmReachedBarPaint(Paint mReachedBarPaint) {
        this.reachedBarPaint = mReachedBarPaint;
    }

    public Paint getmUnReachedBarPaint() {
        return unReachedBarPaint;
    }

    public void setmUnReachedBarPaint(Paint mUnReachedBarPaint) {
        this.unReachedBarPaint = mUnReachedBarPaint;
    }

    public Paint getmTextPaint() {
        return textPaint;
    }

    public void setmTextPaint(Paint mTextPaint) {
        this.textPaint = mTextPaint;
    }

    public float getUnReachedBarHeight() {
        return unReachedBarHeight;
    }

    public void setUnReachedBarHeight(float unReachedBarHeight) {
        this.unReachedBarHeight = unReachedBarHeight;
    }

    public int getUnReachedBarColor() {
        return unReachedBarColor;
    }

    public void setUnReachedBarColor(int unReachedBarColor) {
        this.unReachedBarColor = unReachedBarColor;
    }

    public int getUnTextColor() {
        return unTextColor;
    }

    public void setUnTextColor(int unTextColor) {
        this.unTextColor = unTextColor;
    }

    public float getUnTextSize() {
        return unTextSize;
    }

    public void setUnTextSize(float unTextSize) {
        this.unTextSize = unTextSize;
    }

    public boolean isShowText() {
        return showText;
    }

    public void setiShowText(boolean iShowText) {
        this.showText = iShowText;
    }

    public float getmReachedBarProgerss() {
        return reachedBarProgress;
    }

    public void setmReachedBarProgerss(float mReachedBarProgerss) {
        this.reachedBarProgress = mReachedBarProgerss;
        // This is the only setter that calls invalidate; the other setters just store values.
        invalidate();
    }

    public int getmReachedBarColor() {
        return reachedBarColor;
    }

    public void setmReachedBarColor(int mReachedBarColor) {
        this.reachedBarColor = mReachedBarColor;
    }

    public int getMax() {
        return maxProgress;
    }

    public void setMax(int max) {
        this.maxProgress = max;
    }

    public String getUnTextr() {
        return unText;
    }

    public void setUnTextr(String unTextr) {
        this.unText = unTextr;
    }

}

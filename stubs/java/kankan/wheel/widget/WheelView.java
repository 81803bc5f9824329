package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Stand-in for android-wheel's WheelView (library not available here): a small wheel that draws
 * the visible items' texts with the current one in the middle. A tap on an item above or below
 * selects it; a vertical drag or fling moves the selection by whole items.
 */
public class WheelView extends View {

	private AbstractWheelTextAdapter adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	private GestureDetector gestureDetector;
	/** Drag distance not yet turned into a move. */
	private float scrolled;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics()));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xFF333333);
		linePaint.setColor(0xFFCCCCCC);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				scrolled = 0;
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				int offset = (int) Math.floor(e.getY() / getItemHeight()) - visibleItems / 2;
				moveBy(offset);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				scrolled += distanceY;
				int steps = (int) (scrolled / getItemHeight());
				scrolled -= steps * getItemHeight();
				// Here the items stay put during a drag; android-wheel's wheel moves them with the
				// finger.
				moveBy(steps);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// About a fifth of a second's travel, in whole items.
				moveBy((int) (-velocityY / 5 / getItemHeight()));
				return true;
			}
		});
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Selects the item and tells the changing listeners; an index outside the items is ignored.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void moveBy(int steps) {
		if (adapter == null || steps == 0) {
			return;
		}
		int index = Math.max(0, Math.min(adapter.getItemsCount() - 1, currentItem + steps));
		setCurrentItem(index);
	}

	private float getItemHeight() {
		int height = getHeight() > 0 ? getHeight() : getSuggestedHeight();
		return (float) height / visibleItems;
	}

	private int getSuggestedHeight() {
		return (int) (textPaint.getTextSize() * 2 * visibleItems);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(getSuggestedHeight(), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getItemHeight();
		int middle = visibleItems / 2;
		canvas.drawLine(0, middle * itemHeight, getWidth(), middle * itemHeight, linePaint);
		canvas.drawLine(0, (middle + 1) * itemHeight, getWidth(), (middle + 1) * itemHeight, linePaint);
		if (adapter == null) {
			return;
		}
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		for (int row = 0; row < visibleItems; row++) {
			int index = currentItem - middle + row;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			textPaint.setAlpha(row == middle ? 255 : 120);
			float baseline = row * itemHeight + (itemHeight - metrics.ascent - metrics.descent) / 2;
			// Only texts are drawn here; android-wheel draws each item's view from its adapter,
			// with shading at the top and bottom.
			canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f, baseline, textPaint);
		}
	}
}

package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in for android-wheel's AbstractWheelTextAdapter (library not available here): the items a
 * WheelView shows, as texts.
 */
public abstract class AbstractWheelTextAdapter {

	protected Context context;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	public abstract CharSequence getItemText(int index);
}

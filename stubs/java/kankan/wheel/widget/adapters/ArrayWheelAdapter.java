package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Stand-in for android-wheel's ArrayWheelAdapter (library not available here): shows an array's
 * items by their texts.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An out-of-range index throws here; android-wheel's returns null.
		return String.valueOf(items[index]);
	}
}

package kankan.wheel.widget;

/**
 * Stand-in for android-wheel's OnWheelChangedListener (library not available here).
 */
public interface OnWheelChangedListener {

	void onChanged(WheelView wheel, int oldValue, int newValue);
}

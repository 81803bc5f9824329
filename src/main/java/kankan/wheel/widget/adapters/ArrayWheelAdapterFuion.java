/*
 * A wheel adapter over a list of any type. The count is the list size, and each item's label is
 * its FuionCityModel cityName.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

import java.util.List;

import kankan.wheel.widget.FuionCityModel;

/**
 * @Description: 富友市列表的滚轮适配器，显示市名称
 */
public class ArrayWheelAdapterFuion<T> extends AbstractWheelTextAdapter {
	private List<T> items;

	public ArrayWheelAdapterFuion(Context context, List<T> items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public CharSequence getItemText(int index) {
		// Each item is cast to FuionCityModel, so a list of any other type fails here with a
		// ClassCastException.
		return ((FuionCityModel) items.get(index)).getCityName();
	}
}

/*
 * Keeps the given array, not a copy, so later changes to its elements show on the next draw; index
 * i shows items[i].
 */
package widget.adapters;

import android.content.Context;

/**
 * Wheel rows for the items of an array, each shown by its toString.
 */
public class ArrayWheelAdapter<T> extends WheelViewAdapter {

	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		return items[index].toString();
	}
}

/*
 * Maps wheel index i to the number min + i, so callers turn an index into its number by adding
 * min.
 */
package widget.adapters;

import android.content.Context;

/**
 * Wheel rows for the numbers min to max, written with the format when one is given ("%02d"
 * writes 5 as "05").
 */
public class NumericWheelAdapter extends WheelViewAdapter {

	private final int min;
	private final int max;
	private final String format;

	public NumericWheelAdapter(Context context, int min, int max) {
		this(context, min, max, null);
	}

	public NumericWheelAdapter(Context context, int min, int max, String format) {
		super(context);
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// Both ends count: min 0 and max 59 give 60 rows.
		return max - min + 1;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Without a format the number is written plainly, so 5 shows as 5.
		return format != null ? String.format(format, min + index) : Integer.toString(min + index);
	}
}

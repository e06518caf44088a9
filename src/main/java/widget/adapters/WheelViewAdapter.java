/*
 * WheelView calls getItem for each row it paints and passes back the view it got last time for
 * that place; subclasses supply only the count and the text of each index.
 */
package widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The rows of a WheelView: each row is a TextView with the text of its item.
 */
public abstract class WheelViewAdapter {

	private final Context context;
	/**
	 * Applied in sp through TextView.setTextSize on the next getItem, so a change shows when the
	 * rows are next drawn.
	 */
	private int textSize = 20;

	protected WheelViewAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	/**
	 * Called with indices from 0 to getItemsCount() - 1.
	 */
	protected abstract CharSequence getItemText(int index);

	public void setTextSize(int size) {
		textSize = size;
	}

	/**
	 * Sets up a row's TextView each time it is handed out, so a reused view loses the looks of
	 * the item it held before.
	 */
	protected void configureTextView(TextView view) {
		view.setTextColor(Color.BLACK);
		view.setTextSize(textSize);
		view.setGravity(Gravity.CENTER);
		view.setLines(1);
	}

	/**
	 * Gives the row for index, reusing cachedView when it is a TextView.
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		TextView view;
		if (cachedView instanceof TextView) {
			view = (TextView) cachedView;
		} else {
			// Every new row is built with the context given at construction.
			view = new TextView(context);
			// a reused TextView asks its layout params whether new text needs a new layout
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		view.setText(getItemText(index));
		configureTextView(view);
		return view;
	}
}

/*
 * WheelView only reports the row; changing the current item is up to listeners.
 */
package widget;

/**
 * Told when a row of a WheelView is tapped without a drag, with the index of that row.
 */
public interface OnWheelClickedListener {
	void onItemClicked(WheelView wheel, int itemIndex);
}

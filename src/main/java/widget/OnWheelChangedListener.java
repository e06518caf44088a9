/*
 * WheelView calls onChanged after currentItem is set, with both indices.
 */
package widget;

/**
 * Told each time the current item of a WheelView changes, by a drag or by setCurrentItem.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}

/*
 * Taps never trigger these; a drag starts only past the system touch slop.
 */
package widget;

/**
 * Told when a drag on a WheelView begins and when it ends.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}

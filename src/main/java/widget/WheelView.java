/*
 * Paints the rows itself instead of holding child views: onDraw asks the adapter for the rows
 * around currentItem and draws them shifted by offset. onTouchEvent turns finger movement into
 * offset, and drag turns each whole row height of offset into a step through changeTo, which tells
 * the changing listeners. setCurrentItem can instead glide offset from the jumped distance back to
 * 0, so currentItem, offset and the cached rowViews are the state all of these share.
 */
package widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import widget.adapters.WheelViewAdapter;

/**
 * A wheel that shows the adapter's rows around the current item, the current one in the middle.
 * A vertical drag moves the current item one step per row height; a tap without a drag tells the
 * clicking listeners which row was tapped. A cyclic wheel wraps round at both ends, any other
 * stops there.
 */
public class WheelView extends View {

	/**
	 * Row height is the view height over this, so a 250 px wheel has 50 px rows.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private boolean cyclic;
	private int currentItem;

	// Pixels that the rows stand shifted by a drag or an animation in progress.
	private float offset;
	/**
	 * downY marks where the finger went down, for the slop test; lastY is the previous position,
	 * for the drag delta.
	 */
	private float downY, lastY;
	private boolean scrolling;
	private final int touchSlop;
	private ValueAnimator animator;

	// One cached row view for each place on the wheel, from one row above to one below the view.
	private final View[] rowViews = new View[VISIBLE_ITEMS + 2];
	private final Paint centerPaint = new Paint();

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		centerPaint.setColor(Color.argb(80, 49, 112, 158));
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		viewAdapter = adapter;
		// The cached rows came from the old adapter, so the new one builds its own.
		Arrays.fill(rowViews, null);
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		cyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Moves to index, wrapped round on a cyclic wheel and kept within the ends on any other.
	 * Animated, the rows glide from where they stood to the new item.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = itemsCount();
		if (count == 0) {
			return;
		}
		// With 60 items a cyclic wheel turns -1 into 59; a wheel of 3 items that is not cyclic
		// turns 5 into 2.
		index = cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(count - 1, index));
		int old = currentItem;
		if (index == old) {
			return;
		}
		if (animated) {
			int steps = index - old;
			// Takes the shorter way round: from 59 to 0 of 60 items is -59 steps, which becomes
			// +1.
			if (cyclic && Math.abs(steps) > count / 2) {
				steps -= Integer.signum(steps) * count;
			}
			glide(steps * itemHeight());
		}
		changeTo(index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int itemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private int itemHeight() {
		// At least 1, so tap never divides by zero before layout, when the height is 0.
		return Math.max(1, getHeight() / VISIBLE_ITEMS);
	}

	private void changeTo(int index) {
		int old = currentItem;
		// Set before the listeners run, so getCurrentItem inside onChanged already gives the new
		// index.
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		invalidate();
	}

	/**
	 * The item that index stands for: wrapped round on a cyclic wheel, -1 past the ends of any
	 * other.
	 */
	private int itemAt(int index) {
		int count = itemsCount();
		if (cyclic) {
			// Callers return early on an empty adapter, since floorMod by zero throws.
			return Math.floorMod(index, count);
		}
		return index < 0 || index >= count ? -1 : index;
	}

	/**
	 * One step up (-1) or down (1); false where a wheel that is not cyclic ends.
	 */
	private boolean step(int delta) {
		int next = itemAt(currentItem + delta);
		if (next < 0) {
			return false;
		}
		changeTo(next);
		return true;
	}

	private void glide(float from) {
		if (animator != null) {
			animator.cancel();
		}
		animator = ValueAnimator.ofFloat(from, 0f);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any glide and starts with the rows at rest on currentItem.
			if (animator != null) {
				animator.cancel();
			}
			offset = 0;
			downY = lastY = event.getY();
			scrolling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!scrolling && Math.abs(event.getY() - downY) > touchSlop) {
				scrolling = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			if (scrolling) {
				// lastY stays at the down point until dragging starts, so the distance moved
				// inside the slop counts too.
				drag(event.getY() - lastY);
				lastY = event.getY();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (scrolling) {
				scrolling = false;
				// Leftover offset is dropped: a drag of 2.5 rows up steps twice, and the half row
				// snaps away.
				offset = 0;
				invalidate();
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
				tap(event.getY());
			}
			return true;
		default:
			return true;
		}
	}

	// Dragging down brings the items above into the middle.
	private void drag(float dy) {
		int h = itemHeight();
		offset += dy;
		// A move of several rows steps several times; step returns false at the end of a wheel
		// that is not cyclic, which ends the loop with offset left over.
		while (offset >= h && step(-1)) {
			offset -= h;
		}
		while (offset <= -h && step(1)) {
			offset += h;
		}
		// That leftover is cleared, so the first and last items can't be pulled past the middle.
		if (!cyclic && ((currentItem == 0 && offset > 0) || (currentItem == itemsCount() - 1 && offset < 0))) {
			offset = 0;
		}
		invalidate();
	}

	private void tap(float y) {
		int h = itemHeight();
		// Row 0 is the middle band, which starts at (height - h) / 2: with height 250 and h 50 it
		// starts at 100, so y 75 gives floor(-25 / 50) = -1, the row above.
		int row = (int) Math.floor((y - (getHeight() - h) / 2f) / h);
		int index = itemAt(currentItem + row);
		if (index < 0) {
			return;
		}
		for (OnWheelClickedListener listener : clickingListeners) {
			listener.onItemClicked(this, index);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (itemsCount() == 0) {
			return;
		}
		int h = itemHeight();
		float centerTop = (getHeight() - h) / 2f;
		canvas.drawRect(0, centerTop, getWidth(), centerTop + h, centerPaint);
		// Seven places, 3 on each side of the middle; the two beyond the five visible rows come
		// into view while offset shifts the rows.
		int half = rowViews.length / 2;
		for (int place = 0; place < rowViews.length; place++) {
			int index = itemAt(currentItem + place - half);
			if (index < 0) {
				continue;
			}
			View row = viewAdapter.getItem(index, rowViews[place], null);
			rowViews[place] = row;
			// The rows are never added as children, so each is measured and laid out here before
			// it is drawn.
			row.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			row.layout(0, 0, getWidth(), h);
			canvas.save();
			canvas.translate(0, centerTop + (place - half) * h + offset);
			row.draw(canvas);
			canvas.restore();
		}
	}
}

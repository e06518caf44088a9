/*
 * Opens dayDayMonthHourMinuteSpinnerActivity and drives its WheelViews with built touch events:
 * the date wheel holds the days of this year with item 0 as day 1, the hour and minute wheels hold
 * their own values, and OK returns the picked values in the result intent. The wheel tests record
 * the changing and scrolling callbacks in told, so both the final item and the order of steps are
 * checked.
 */
package com.ralbevex.gezondemond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import widget.OnWheelChangedListener;
import widget.OnWheelScrollListener;
import widget.WheelView;
import widget.adapters.NumericWheelAdapter;

@RunWith(RobolectricTestRunner.class)
public class DatePickerTest {

	/**
	 * Entries read "old>new" for a change, and start or end for a drag.
	 */
	private final List<String> told = new ArrayList<String>();

	private Activity open(Intent intent) {
		return Robolectric.buildActivity(dayDayMonthHourMinuteSpinnerActivity.class, intent).setup().get();
	}

	private void listen(WheelView wheel) {
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				told.add(oldValue + ">" + newValue);
			}
		});
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView w) {
				told.add("start");
			}

			public void onScrollingFinished(WheelView w) {
				told.add("end");
			}
		});
	}

	/** A finger put down in the middle of the wheel, moved by dy in small steps and lifted. */
	private static void touch(WheelView wheel, float dy) {
		float y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		// Ten small moves, so the wheel sees the drag step by step as from a finger.
		for (int i = 1; i <= 10; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 10, y + dy * i / 10, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	private static void tap(WheelView wheel, float y) {
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 10, y, 0));
	}

	/** The clock may pass a minute while the picker opens. */
	private static void assertNow(Calendar before, Calendar after, int field, int shown) {
		// Either side of the open call is accepted, so a minute or hour rollover does not fail the
		// test.
		assertTrue(shown == before.get(field) || shown == after.get(field));
	}

	@Test
	public void opensOnNowAndOkReturnsThePickedDayAndTime() {
		Calendar before = Calendar.getInstance();
		Activity picker = open(new Intent().putExtra("datumvoorafspraaknummer", 3));
		Calendar after = Calendar.getInstance();
		WheelView date = (WheelView) picker.findViewById(R.id.ddmhmdate);
		WheelView hours = (WheelView) picker.findViewById(R.id.ddmhmhour);
		WheelView mins = (WheelView) picker.findViewById(R.id.ddmhmmins);

		assertNow(before, after, Calendar.DAY_OF_YEAR, date.getCurrentItem() + 1);
		assertNow(before, after, Calendar.HOUR_OF_DAY, hours.getCurrentItem());
		assertNow(before, after, Calendar.MINUTE, mins.getCurrentItem());

		// the date wheel holds every day of this year: one step back from the first is the last
		date.setCurrentItem(-1);
		hours.setCurrentItem(7);
		mins.setCurrentItem(5);
		picker.findViewById(R.id.pickDayDayMonthHourMinuteOKBtn).performClick();

		Intent result = shadowOf(picker).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(after.get(Calendar.YEAR), result.getIntExtra("year", -1));
		// One step back from item 0 wraps to the last day, 365 or 366.
		assertEquals(after.getActualMaximum(Calendar.DAY_OF_YEAR), result.getIntExtra("date", -1));
		assertEquals(7, result.getIntExtra("hour", -1));
		assertEquals(5, result.getIntExtra("minute", -1));
		assertEquals(3, result.getIntExtra("datumvoorafspraaknummer", 0));

		picker = open(new Intent());
		picker.findViewById(R.id.pickDayDayMonthHourMinuteOKBtn).performClick();
		// Without the extra, the result carries -1.
		assertEquals(-1, shadowOf(picker).getResultIntent().getIntExtra("datumvoorafspraaknummer", 0));
	}

	@Test
	public void aDragStepsOneItemPerRowAndATapPicksTheTappedRow() {
		WheelView hours = (WheelView) open(new Intent()).findViewById(R.id.ddmhmhour);
		hours.setCurrentItem(10);
		listen(hours);
		// Five rows fit the height, matching the wheel's own row height.
		float row = hours.getHeight() / 5f;
		assertTrue(row > 0);

		// 2.5 rows up steps twice, each step reported on its own, and the half row is dropped.
		touch(hours, -2.5f * row);
		assertEquals(12, hours.getCurrentItem());
		assertEquals("[start, 10>11, 11>12, end]", told.toString());

		told.clear();
		// One row above the middle; the tap itself only reports the row, so the change to 11 comes
		// from the picker's clicking listener, with no start or end.
		tap(hours, hours.getHeight() / 2f - row);
		assertEquals(11, hours.getCurrentItem());
		assertEquals("[12>11]", told.toString());
	}

	@Test
	public void aCyclicWheelWrapsAtBothEndsAndAnotherStops() {
		WheelView mins = (WheelView) open(new Intent()).findViewById(R.id.ddmhmmins);
		float row = mins.getHeight() / 5f;
		mins.setCurrentItem(59);
		// From 59, a little over one row up wraps to 0, and one row down wraps back.
		touch(mins, -1.2f * row);
		assertEquals(0, mins.getCurrentItem());
		touch(mins, 1.2f * row);
		assertEquals(59, mins.getCurrentItem());

		WheelView plain = new WheelView(RuntimeEnvironment.getApplication());
		plain.setViewAdapter(new NumericWheelAdapter(RuntimeEnvironment.getApplication(), 0, 2));
		// Height 250 gives 50 px rows, so 120 px is 2.4 rows.
		plain.layout(0, 0, 100, 250);
		listen(plain);
		touch(plain, 120);
		assertEquals(0, plain.getCurrentItem());
		plain.setCurrentItem(5);
		assertEquals(2, plain.getCurrentItem());
		touch(plain, -120);
		assertEquals(2, plain.getCurrentItem());
		// Drags at the ends still report start and end though the item stays; the clamp from 5 to
		// 2 is the only change.
		assertEquals("[start, end, 0>2, start, end]", told.toString());
	}
}

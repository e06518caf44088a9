/*
 * Robolectric tests of MainActivity's start-up branch, chosen by the "haseverrun" key in
 * GMPrefsFile. With no key, a non-cancelable popup appears after a delay, and its button hands the
 * measured screen size to the TUSSEN action. With the key set, the activity goes straight to BASIS
 * and finishes. Time moves only through idle, which the widget tests also import, and resolve
 * checks that the manifest routes each action to the expected class.
 */
package com.ralbevex.gezondemond;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import widget.ThreeButton;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric gives each test a fresh application, so this file starts empty; every lookup
	 * uses -1 as its default to tell a missing key from a stored one.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("GMPrefsFile", 0);

	/** Moves the main looper's clock on, running what falls due. */
	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The class of the activity that Android would start for this intent. */
	static String resolve(Intent intent) {
		return RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name;
	}

	@Test
	public void firstStartShowsPopupWhoseButtonStoresScreenSizeAndOpensTussen() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Together with the next idle, this pins the popup's delay to between 1100 and 1200 ms.
		idle(1100);
		assertNull(ShadowDialog.getLatestDialog());
		idle(100);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
		ViewGroup ll = (ViewGroup) content.getChildAt(0);
		assertEquals(app.getString(R.string.initial_popup_txt), ((TextView) ll.getChildAt(0)).getText().toString());
		// The flag is already written when the popup shows, before its button is pressed.
		assertEquals(1, prefs.getInt("haseverrun", -1));

		Button button = (Button) ll.getChildAt(1);
		assertEquals(app.getString(R.string.initial_popup_btntxt), button.getText().toString());
		button.performClick();
		View screen = main.findViewById(R.id.firstll);
		// A nonzero width proves that layout has run, so the size checks below can't pass on two
		// zeros.
		assertTrue(screen.getWidth() > 0);
		assertEquals(screen.getWidth(), prefs.getInt("width", -1));
		assertEquals(screen.getHeight(), prefs.getInt("height", -1));
		assertFalse(dialog.isShowing());

		// Returns the intent the activity passed to startActivity; it is recorded, not launched.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("com.ralbevex.gezondemond.action.TUSSEN", next.getAction());
		assertEquals(screen.getWidth(), next.getIntExtra("width", -1));
		assertEquals(screen.getHeight(), next.getIntExtra("height", -1));
		assertEquals(tussenActivity.class.getName(), resolve(next));
	}

	@Test
	public void laterStartGoesStraightToBasisWithItsThreeButton() {
		// commit writes synchronously, so the flag is in place before the activity is created.
		prefs.edit().putInt("haseverrun", 1).commit();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle(1200);

		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(main.isFinishing());
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals("com.ralbevex.gezondemond.action.BASIS", next.getAction());
		assertEquals(basisActivity.class.getName(), resolve(next));

		Activity basis = Robolectric.buildActivity(basisActivity.class, next).setup().get();
		assertTrue(basis.findViewById(R.id.mythreebutton) instanceof ThreeButton);
	}

	@Test
	public void pausedBeforeTheDelayShowsNothingAndStoresNothing() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		controller.pause();
		// 2000 ms is well past the 1200 ms delay, so any callback still posted after the pause
		// would have run by now.
		idle(2000);

		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
		assertEquals(-1, prefs.getInt("haseverrun", -1));
	}
}

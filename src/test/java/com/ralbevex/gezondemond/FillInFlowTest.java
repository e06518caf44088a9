/*
 * Follows the fill-in screens with Robolectric: the intermediate screen with its bubble,
 * vulinActivity and the two entry screens it opens, the popup that a bad code raises and the help
 * page it leads to. Results between screens are handed over with receiveResult, and the code entry
 * is checked through the settings that CodeValidation writes.
 */
package com.ralbevex.gezondemond;

import static com.ralbevex.gezondemond.MainActivityTest.resolve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FillInFlowTest {

	/**
	 * The same settings file the code screen writes, read to see which parts were stored.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("GMPrefsFile", 0);

	private static void pressEnter(Activity activity, int editId, String text) {
		EditText et = (EditText) activity.findViewById(editId);
		et.setText(text);
		// The entry screens act on the down event of the Enter key alone.
		et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void tussenSizesItsBubbleFromTheScreenAndOpensVulin() {
		Intent intent = new Intent("com.ralbevex.gezondemond.action.TUSSEN").putExtra("width", 1000).putExtra("height", 2000);
		Activity tussen = Robolectric.buildActivity(tussenActivity.class, intent).setup().get();

		Button bubble = (Button) tussen.findViewById(R.id.speechbubble_btn);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bubble.getLayoutParams();
		// For a 1000 by 2000 screen: 700 wide with 150 on each side fills the width, and 600 high
		// from 1100 leaves 300 below.
		assertEquals(700, params.width);
		assertEquals(600, params.height);
		assertEquals(150, params.leftMargin);
		assertEquals(1100, params.topMargin);

		bubble.performClick();
		Intent next = shadowOf(tussen).getNextStartedActivity();
		assertEquals("com.ralbevex.gezondemond.action.VULIN", next.getAction());
		// resolve from MainActivityTest gives the class that the action leads to.
		assertEquals(vulinActivity.class.getName(), resolve(next));
		// The screen finishes itself after starting the next one.
		assertTrue(tussen.isFinishing());
	}

	@Test
	public void vulinHandsItsValuesToTheEntryScreensAndShowsWhatComesBack() {
		Activity vulin = Robolectric.buildActivity(vulinActivity.class).setup().get();
		LinearLayout table = (LinearLayout) vulin.findViewById(R.id.tableView);
		// Rows are found by position, 0 for the name and 1 for the code.
		TextView naamRow = (TextView) table.getChildAt(0);
		TextView codeRow = (TextView) table.getChildAt(1);

		naamRow.performClick();
		Intent naamIntent = shadowOf(vulin).getNextStartedActivity();
		assertEquals(naamenterActivity.class.getName(), naamIntent.getComponent().getClassName());
		// Before any entry, the screen sends an empty name.
		assertEquals("", naamIntent.getStringExtra("sentnameforet"));
		shadowOf(vulin).receiveResult(naamIntent, Activity.RESULT_OK, new Intent().putExtra("com.ralbevex.gezondemond.enterednaam", "Jan"));
		assertTrue(naamRow.getText().toString().endsWith("Jan"));

		codeRow.performClick();
		Intent codeIntent = shadowOf(vulin).getNextStartedActivity();
		assertEquals(codeenterActivity.class.getName(), codeIntent.getComponent().getClassName());
		// The name returned a moment ago is forwarded to the code screen.
		assertEquals("Jan", codeIntent.getStringExtra("sentnameforcode"));
		assertEquals("", codeIntent.getStringExtra("sentcode"));
		shadowOf(vulin).receiveResult(codeIntent, Activity.RESULT_OK, new Intent().putExtra("com.ralbevex.gezondemond.enteredcode", "E2M"));
		assertTrue(codeRow.getText().toString().endsWith("E2M"));

		codeRow.performClick();
		codeIntent = shadowOf(vulin).getNextStartedActivity();
		assertEquals("E2M", codeIntent.getStringExtra("sentcode"));
		// A cancelled result must leave the previous code in place.
		shadowOf(vulin).receiveResult(codeIntent, Activity.RESULT_CANCELED, new Intent());
		assertTrue(codeRow.getText().toString().endsWith("E2M"));

		vulin.findViewById(R.id.tableSave).performClick();
		Intent next = shadowOf(vulin).getNextStartedActivity();
		assertEquals(basisActivity.class.getName(), resolve(next));
		assertTrue(vulin.isFinishing());
	}

	@Test
	public void nameEntryReturnsTheTypedNameOnEnterAndCancelsFromBack() {
		Intent intent = new Intent().putExtra("sentnameforet", "Jan");
		Activity naam = Robolectric.buildActivity(naamenterActivity.class, intent).setup().get();
		assertEquals("Jan", ((EditText) naam.findViewById(R.id.naamenteredet)).getText().toString());
		pressEnter(naam, R.id.naamenteredet, "Piet");
		assertEquals(Activity.RESULT_OK, shadowOf(naam).getResultCode());
		// The typed text, not the one passed in, comes back under the enterednaam key.
		assertEquals("Piet", shadowOf(naam).getResultIntent().getStringExtra("com.ralbevex.gezondemond.enterednaam"));
		assertTrue(naam.isFinishing());

		naam = Robolectric.buildActivity(naamenterActivity.class, intent).setup().pause().resume().get();
		// This button finishes with RESULT_CANCELED, so the caller keeps its value.
		naam.findViewById(R.id.naamenteredbtn).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(naam).getResultCode());
		assertTrue(naam.isFinishing());
	}

	@Test
	public void codeEntryReturnsAGoodCodeWithItsPartsStored() {
		Intent intent = new Intent().putExtra("sentnameforcode", "Jan").putExtra("sentcode", "");
		Activity code = Robolectric.buildActivity(codeenterActivity.class, intent).setup().get();
		assertTrue(((TextView) code.findViewById(R.id.adviescodepersoonlijkeaanheftxt)).getText().toString().startsWith("Jan"));

		// Lower case, spaces and a decimal comma are accepted, and the values stored match E2,
		// RB3.5 and M.
		pressEnter(code, R.id.codeenteredet, "e2 rb3,5 m");
		assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
		// The result carries the text exactly as typed, not a cleaned form.
		assertEquals("e2 rb3,5 m", shadowOf(code).getResultIntent().getStringExtra("com.ralbevex.gezondemond.enteredcode"));
		assertEquals(2, prefs.getInt("e_aantal", -1));
		assertEquals(3.5f, prefs.getFloat("r_bl", -1), 0f);
		assertTrue(prefs.getBoolean("m_geldig", false));
		assertTrue(code.isFinishing());
	}

	@Test
	public void codeEntryRejectsABadCodeWithAPopupWhoseHelpOpensTheHelpPage() {
		// Values left over from an earlier code, to show that a bad code clears them.
		prefs.edit().putBoolean("h_geldig", true).putInt("h_aantal", 2).commit();
		Activity code = Robolectric.buildActivity(codeenterActivity.class, new Intent()).setup().get();
		pressEnter(code, R.id.codeenteredet, "E4");

		assertFalse(code.isFinishing());
		assertFalse(prefs.getBoolean("h_geldig", true));
		assertFalse(prefs.contains("h_aantal"));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ViewGroup ll = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		// The popup's help button is the third child of the first view in its content.
		Button help = (Button) ll.getChildAt(2);
		assertEquals(code.getString(R.string.popup_codekloptniet_hulpknop), help.getText().toString());
		help.performClick();

		Intent web = shadowOf(code).getNextStartedActivity();
		assertEquals("com.ralbevex.gezondemond.action.WEBBY", web.getAction());
		assertEquals(mywebActivity.class.getName(), resolve(web));
		// Pressing help also dismisses the popup.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void helpPageLoadsTheAppsOwnPage() throws Exception {
		Activity web = Robolectric.buildActivity(mywebActivity.class).setup().get();
		String url = web.getString(R.string.webpage_codekloptniet);
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.mywebviewhulp)).getLastLoadedUrl());

		String prefix = "file:///android_asset/";
		assertTrue(url.startsWith(prefix));
		// Opening the asset proves that the page file ships with the app, not just that the
		// WebView was told its URL.
		web.getAssets().open(url.substring(prefix.length())).close();

		web.findViewById(R.id.terugvancodehulp_btn).performClick();
		assertTrue(web.isFinishing());
	}
}

/*
 * Lays out the tab bar above the brushing clock in a bare Activity sized 480x800 dp, then drives
 * both widgets purely through the main looper's clock and repeated draws before saving screens.
 * The clock gets a 10-second run with the app's font and greeting strings. The bar is then sent to
 * each tab in turn.
 */
package com.ralbevex.gezondemond;

import static com.ralbevex.gezondemond.MainActivityTest.idle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import widget.ThreeButton;
import widget.TimerKlokkie;

/**
 * The two drawing widgets in one screen: the brushing clock counting and ending, and the tab
 * bar gliding to each tab, written as PNGs under target/screens/.
 * Run with: mvn -q test -Dtest=WidgetExample
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class WidgetExample {

	@Test
	public void show() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/OceanSansStd-Book.otf");

		LinearLayout screen = new LinearLayout(activity);
		screen.setOrientation(LinearLayout.VERTICAL);
		ThreeButton bar = new ThreeButton(activity);
		screen.addView(bar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		TimerKlokkie klokkie = new TimerKlokkie(activity, tf);
		klokkie.setupKlokkie(null, 10, activity.getString(R.string.klokkie_aanhef),
				activity.getString(R.string.klokkie_eind_aanhef1), activity.getString(R.string.klokkie_eind_aanhef2));
		screen.addView(klokkie, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		activity.setContentView(screen);
		// Lets the layout pass run, so the views have sizes before any bitmap is made from them.
		idle(100);
		View window = activity.getWindow().getDecorView();

		klokkie.startTicking();
		idle(5000);
		System.out.println("counting: " + Screens.save(window, "klokkie-counting"));
		// This makes 15 s in total, past the 10-second count plus the opening animation, so the
		// end screen shows.
		idle(10000);
		System.out.println("ended: " + Screens.save(window, "klokkie-ended"));

		String[] tabs = {"gegevens", "advies", "info"};
		// tab runs -1, 0, 1, and tabs[tab + 1] names each one: -1 is gegevens, 0 is advies and 1
		// is info.
		for (int tab = -1; tab <= 1; tab++) {
			bar.setActive(tab);
			// the bar glides one step each time it is drawn
			for (int frame = 0; frame < 10; frame++) {
				// Each draw goes into a throwaway bitmap only to advance the glide before the
				// saved draw.
				bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
			}
			System.out.println("tab " + tabs[tab + 1] + ": " + Screens.save(bar, "threebutton-" + tabs[tab + 1]));
		}
	}
}

/*
 * Checks the clock and the tab bar by drawing them into Recorder, a canvas that still paints
 * pixels but also logs each rounded rect and bitmap drawn, so tests can compare both pixels and
 * geometry. The clock is driven by idle and laid out without a window. The bar is stepped frame by
 * frame, since each draw advances its glide, and assertGlides checks that the frames move steadily
 * toward the tab's resting highlight.
 */
package com.ralbevex.gezondemond;

import static com.ralbevex.gezondemond.MainActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import widget.ThreeButton;
import widget.TimerKlokkie;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** A canvas that keeps the highlights and bitmaps that a view draws on it. */
	static class Recorder extends Canvas {
		final Bitmap bitmap;
		final List<RectF> highlights = new ArrayList<RectF>();
		final List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		final List<Float> bitmapLefts = new ArrayList<Float>();

		Recorder(View view) {
			// A Recorder is a snapshot: its bitmap matches the view's current size, which must be
			// nonzero, and the view draws into it at once.
			this(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
			view.draw(this);
		}

		private Recorder(Bitmap bitmap) {
			super(bitmap);
			this.bitmap = bitmap;
		}

		@Override
		public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) {
			// Copied so that a rect the view reuses and changes on later frames can't alter what
			// was recorded.
			highlights.add(new RectF(rect));
			super.drawRoundRect(rect, rx, ry, paint);
		}

		@Override
		public void drawBitmap(Bitmap drawn, float left, float top, Paint paint) {
			// Kept by reference, so a test can later see whether the view recycled it.
			bitmaps.add(drawn);
			bitmapLefts.add(left);
			super.drawBitmap(drawn, left, top, paint);
		}

		/** Pixels in the smiley's yellow, which only the end phase shows. */
		int yellow() {
			int n = 0;
			for (int x = 0; x < bitmap.getWidth(); x++) {
				for (int y = 0; y < bitmap.getHeight(); y++) {
					int c = bitmap.getPixel(x, y);
					// Yellow such as (255, 220, 0) counts; white fails because its blue exceeds
					// 100.
					if (Color.red(c) > 200 && Color.green(c) > 150 && Color.blue(c) < 100) {
						n++;
					}
				}
			}
			return n;
		}
	}

	private TimerKlokkie klokkie(int seconds) {
		TimerKlokkie klokkie = new TimerKlokkie(app, Typeface.DEFAULT);
		klokkie.setupKlokkie(null, seconds, app.getString(R.string.klokkie_aanhef),
				app.getString(R.string.klokkie_eind_aanhef1), app.getString(R.string.klokkie_eind_aanhef2));
		// Laying out without a parent gives the view its 400x540 size directly, which Recorder
		// needs.
		klokkie.layout(0, 0, 400, 540);
		return klokkie;
	}

	@Test
	public void theClockCountsASecondATickAndEndsOnTheSmiley() {
		TimerKlokkie klokkie = klokkie(3);
		klokkie.startTicking();
		idle(1900); // the opening hand animation, then the first second
		Recorder first = new Recorder(klokkie);
		// At 2400 ms the picture is unchanged, so the clock redraws only once a second has passed;
		// by 2900 ms it has moved on.
		idle(500);
		assertTrue(new Recorder(klokkie).bitmap.sameAs(first.bitmap));
		idle(500);
		Recorder second = new Recorder(klokkie);
		assertFalse(second.bitmap.sameAs(first.bitmap));
		assertEquals(0, second.yellow());

		idle(5000);
		Recorder end = new Recorder(klokkie);
		assertTrue(end.yellow() > 1000);
		// An empty main-looper queue shows that the clock scheduled no further tick after it
		// ended.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void aNewSizeDrawsTheClockAlikeAndCleaningStopsItAndFreesItsBitmaps() {
		TimerKlokkie klokkie = klokkie(60);
		// Copied because the view may replace or recycle that bitmap after the resize.
		Bitmap first = new Recorder(klokkie).bitmaps.get(0).copy(Bitmap.Config.ARGB_8888, false);
		klokkie.layout(0, 0, 400, 500); // the height alone changes, as when the keyboard opens
		Bitmap drawn = new Recorder(klokkie).bitmaps.get(0);
		assertTrue(drawn.sameAs(first));

		klokkie.startTicking();
		idle(1500);
		klokkie.cleanKlokkie();
		assertTrue(drawn.isRecycled());
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	/** Sets the tab and draws the frames of its glide. */
	private static List<RectF> glide(ThreeButton bar, int tab) {
		bar.setActive(tab);
		List<RectF> frames = new ArrayList<RectF>();
		for (int i = 0; i < 12; i++) {
			frames.add(new Recorder(bar).highlights.get(0));
		}
		return frames;
	}

	private static void assertGlides(RectF from, List<RectF> frames, Recorder still, int icon) {
		RectF to = still.highlights.get(0);
		float iconLeft = still.bitmapLefts.get(icon);
		assertTrue(to.left < iconLeft && iconLeft < to.right);
		float direction = Math.signum(to.left - from.left);
		RectF previous = from;
		int i = 0;
		// Stops at the first frame equal to the resting highlight; if no frame is, get throws once
		// i reaches 12.
		for (; !frames.get(i).equals(to); i++) {
			RectF frame = frames.get(i);
			assertTrue(Math.signum(frame.left - previous.left) == direction && Math.signum(to.left - frame.left) == direction);
			previous = frame;
		}
		// At least four frames come in between, so the highlight glides rather than jumping.
		assertTrue(i > 3);
		for (; i < frames.size(); i++) {
			assertEquals(to, frames.get(i));
		}
	}

	@Test
	public void theTabHighlightGlidesToTheChosenTabAndEndsOnIt() {
		ThreeButton bar = new ThreeButton(app);
		bar.layout(0, 0, 480, 80);
		RectF advies = new Recorder(bar).highlights.get(0);

		List<RectF> frames = glide(bar, 1);
		Recorder info = new Recorder(bar);
		// Moving from the middle tab to info goes right, so direction is +1, and the info icon,
		// index 2, sits inside the final highlight.
		assertGlides(advies, frames, info, 2);

		frames = glide(bar, -1);
		assertGlides(info.highlights.get(0), frames, new Recorder(bar), 0);

		Bitmap icon = new Recorder(bar).bitmaps.get(0);
		bar.layout(0, 0, 480, 60);
		assertTrue(new Recorder(bar).bitmaps.get(0).sameAs(icon));
	}
}

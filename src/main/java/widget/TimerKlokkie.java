/*
 * A custom View that shows a circular timer laid over a face photo, with an animated hand and
 * text, and switches to a smiley with two closing texts when the time is up. The constructor
 * decodes the drawables. setupKlokkie supplies the photo, the duration and the texts, and creates
 * tmpCanvas, so it has to run before the first onSizeChanged or onDraw. onSizeChanged scales every
 * bitmap to the view width and binds tmpCanvas to canvasBMP. startTicking drives a Handler loop
 * that updates the shared fields and calls invalidate. onDraw composes each frame into canvasBMP
 * and then copies it onto the view. cleanKlokkie stops the loop and recycles the bitmaps.
 */
package widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.View;

import com.ralbevex.gezondemond.R;

/**
 * Een klokkie die een duur weergeeft tegenover een selfie
 */
public class TimerKlokkie extends View {

	/**
	 * Total duration in seconds, as passed to setupKlokkie.
	 */
	private int mTime;
	/**
	 * Degrees of arc per second, 360 / mTime; for example 60 seconds gives 6 degrees per tick.
	 */
	private float mSegment;

	/**
	 * Degrees swept so far, grown by mSegment on each one-second tick.
	 */
	private float sweepSegment;
	private RectF sweepRect;

	/**
	 * True during the timing phase; once it is false, onDraw shows the end screen with the smiley.
	 */
	private boolean notDone;

	private Bitmap tmpBMP, faceBMP, smileyBMP;
	private Bitmap fadeTxtBMP;

	private Bitmap hand1BMP, hand2BMP, hand3BMP, hand4BMP;
	private Bitmap[] handsArray = new Bitmap[4];
	/**
	 * Index into handsArray of the hand frame being drawn; the animation sets it from animstep.
	 */
	private int showOfHand = 2;
	/**
	 * Pixel offset subtracted from the y position of canvasBMP, so a negative value moves the
	 * whole image down.
	 */
	private int handOffset = 0; 
	private RectF bmpRect;

	private RectF timeTxtRect, slot1TxtRect, slot2TxtRect;
	private String timeLeft;
	/**
	 * Seconds elapsed, counted up from 0 and formatted into timeLeft.
	 */
	private int timeLeftInt;

	private Bitmap canvasBMP;

	private Paint bmPaint, txtPaint, tintPaint, overPaint;
	private Handler clockHandler;
	private Runnable clockRunnable;

	/**
	 * Offscreen canvas that draws into canvasBMP; it is created in setupKlokkie and bound to its
	 * bitmap in onSizeChanged.
	 */
	private Canvas tmpCanvas;

	/**
	 * animstart and animend each request one nine-frame hand animation, played instead of a tick
	 * while either is true.
	 */
	private boolean mRunning, animstart = false, animend = false;
	private int animcount = 0;
	private int viewWidth, viewHeight;
 
	private BitmapFactory.Options ops;
	/**
	 * Sequence of handsArray indices, one per 100 ms animation frame, ending back on index 2, the
	 * resting frame.
	 */
	private int[] animstep = new int[9];
	/**
	 * Set when time runs out, so the loop stops posting after the closing hand animation.
	 */
	private boolean ended = false;

	private String aanHefTxt, slotTekst1, slotTekst2;
	/**
	 * Static, so each new instance overwrites it; txtPaint picks it up once, in initKlokkie.
	 */
	private static Typeface tf;

	public TimerKlokkie(Context context, Typeface typeface) {
		super(context);
		tf = typeface;
		initKlokkie();
	}

	/**
	 * Initialise the view variables
	 */
	private void initKlokkie() {

		/**
	 	* Initialise bitmap options
	 	*/
		ops = new BitmapFactory.Options();
		ops.inPurgeable = true;
		ops.inDensity = Bitmap.DENSITY_NONE;
		ops.inDither = false;
		// With inScaled false and no density, resources decode at their pixel size, and
		// onSizeChanged does all the scaling.
		ops.inScaled = false;
		ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
		ops.inJustDecodeBounds = false;

		// Initial text; onSizeChanged sizes the fade-text bitmap from the width of whatever
		// timeLeft holds at that moment.
		timeLeft = "00.00";
		timeLeftInt = 0;
		sweepSegment = 0;

		// setup the paint
		bmPaint = new Paint();
		bmPaint.setAntiAlias(true);
	    bmPaint.setDither(false);
	    bmPaint.setFilterBitmap(true);

	    txtPaint = new Paint();
		txtPaint.setAntiAlias(true);
		txtPaint.setTextSize(25);
		txtPaint.setColor(Color.rgb(0, 44, 76));
		txtPaint.setStyle(Paint.Style.STROKE);
		txtPaint.setTypeface(tf);

		tintPaint = new Paint();
		tintPaint.setAntiAlias(true);
		tintPaint.setColor(Color.argb(80, 255, 200, 200));
		tintPaint.setStyle(Paint.Style.FILL);
		tintPaint.setStrokeWidth(2);

		overPaint = new Paint();
		overPaint.setAntiAlias(true);
		overPaint.setColor(Color.argb(255, 255, 200, 200));
		overPaint.setStyle(Paint.Style.FILL);
		overPaint.setStrokeWidth(2);

		smileyBMP = BitmapFactory.decodeResource(getResources(),
				R.drawable.smiley, ops);
		faceBMP = BitmapFactory.decodeResource(getResources(),
				R.drawable.camera, ops);
		
		hand1BMP = BitmapFactory.decodeResource(getResources(),
				R.drawable.hand1, ops);
		hand2BMP = BitmapFactory.decodeResource(getResources(),
				R.drawable.hand2, ops);
		hand3BMP = BitmapFactory.decodeResource(getResources(),
				R.drawable.hand3, ops);
		hand4BMP = BitmapFactory.decodeResource(getResources(),
				R.drawable.hand4, ops);

		handsArray[0] = hand1BMP;
		handsArray[1] = hand2BMP;
		handsArray[2] = hand3BMP;
		handsArray[3] = hand4BMP;
		
		fadeTxtBMP = BitmapFactory.decodeResource(getResources(),
				R.drawable.tekst_blur, ops); //wolk van mist

		animstep[0] = 2; //nr. offstet van handomlaag plaatje
		animstep[1] = 3;
		animstep[2] = 2;
		animstep[3] = 1;
		animstep[4] = 0;
		animstep[5] = 0;
		animstep[6] = 0;
		animstep[7] = 1;
		animstep[8] = 2;
		
		// Tmp canvas specifically for the arc overlay
		canvasBMP = Bitmap.createBitmap(smileyBMP.getWidth(), 
				smileyBMP.getHeight(), Bitmap.Config.ARGB_8888);

		// Create the drawing area, used by the draw arc
		sweepRect = new RectF(0, 0, smileyBMP.getWidth(), smileyBMP.getHeight());
		// handsrect
		bmpRect = new RectF(0, 0,
				hand1BMP.getWidth(),
				hand1BMP.getHeight());

		// Create the drawing area, used by the draw text
		timeTxtRect = new RectF(
				0,
				0,
				txtPaint.measureText(timeLeft),
				(int) (-txtPaint.ascent()+ txtPaint.descent()));

		// The closing-text rects stay empty until onSizeChanged, because their size depends on the
		// final text size and the canvas size.
		slot1TxtRect =  new RectF(0, 0, 0, 0);
		slot2TxtRect =  new RectF(0, 0, 0, 0);

		notDone = true;
		
		mRunning = false;
		
		aanHefTxt = ""; //of want aanmoediging (:
	}

	/**
	 * Zet gezicht, totale duur en teksten van het klokkie.
	 *
	 * @param face foto die in de cirkel komt, of null om het standaardplaatje te houden
	 * @param totaltime totale duur in seconden
	 */
	public void setupKlokkie(Bitmap face, int totaltime, String  aanmoediging, String eindtekst1, String eindtekst2 ) {
		
		aanHefTxt = aanmoediging; //of eigenlijk aanmoediging ...
		
		slotTekst1 = eindtekst1;
		slotTekst2 = eindtekst2;
		// tmpCanvas has no bitmap until onSizeChanged calls setBitmap.
		tmpCanvas = new Canvas();

		// With a null face, faceBMP keeps the camera drawable decoded in initKlokkie.
		if (null != face) { //check of bmp bestaat of overschreven moet worden

			if (null != faceBMP) {
				faceBMP.recycle();
				faceBMP = null;
			}
			System.gc();
			faceBMP = Bitmap.createBitmap(
					smileyBMP.getWidth(), 
					smileyBMP.getHeight(), Bitmap.Config.ARGB_8888);

			Canvas maskCanvas = new Canvas(faceBMP);

			// knip de foto rond uit
			Path circlePath = new Path();
			// The centre and the destination use the smiley width on both axes, so the cut-out is
			// a circle in the top-left W×W square of faceBMP.
			circlePath.addCircle((smileyBMP.getWidth() - 1f) / 2,
								 (smileyBMP.getWidth() - 1f) / 2,
					smileyBMP.getWidth() / 2f, Path.Direction.CCW);
			maskCanvas.clipPath(circlePath);

			// Scaled to the smiley size before drawing into the clipped canvas; if onSizeChanged
			// has already run, that is the scaled smiley size.
			Bitmap temp = Bitmap.createScaledBitmap(face,
					smileyBMP.getWidth(), smileyBMP.getHeight(), true);
			maskCanvas.drawBitmap(temp, new Rect(0, 0, temp.getWidth(), temp
					.getHeight()), new Rect(0, 0, smileyBMP.getWidth(),
					smileyBMP.getWidth()), null);
		}

		mTime = totaltime;
		// Float division, so a totaltime of 0 gives Infinity rather than an exception.
		mSegment = 360f / mTime;
	}
	
	public void setTxTSize(float size) {
		txtPaint.setTextSize(size);
	}

	/**
	 * Starts the Handler loop. The first post, after one second, plays the opening hand animation,
	 * and the loop then ticks once per second until time runs out.
	 */
	public void startTicking() {
		mRunning = true;
		clockHandler = new Handler();
		clockRunnable = new Runnable() {
			@Override
			public void run() {
				if (!animstart && !animend) {
					// Ticks run only when neither animation flag is set, so a second is counted
					// only after the opening animation has finished.
					sweepSegment += mSegment;

					// The extra segment of headroom keeps float rounding from dropping the last
					// second. With mTime 60, tick 60 reaches 360 and still counts, and tick 61
					// reaches 366 and ends the timing.
					if (sweepSegment < 360 + mSegment) {
						timeLeftInt++;
						// For example, timeLeftInt 75 gives floor(75/60) = "1.0", trimmed to "1",
						// so "01", and 75 % 60 = 15, so "01:15". For 5 seconds the result is
						// "00:05".
						timeLeft = "0" + trimTrailingZeros(String.valueOf(Math.floor(timeLeftInt / 60))) + ":" + addZeros(String.valueOf(timeLeftInt % 60));
						clockHandler.postDelayed(clockRunnable, 1000);
					} else {
						// End of timing: onDraw switches to the end screen and the closing hand
						// animation starts 100 ms later.
						notDone = false;
						animcount = 0;
						animend = true;
						ended = true;
						clockHandler.postDelayed(clockRunnable, 100);
					}
				} else {
					// handanimatie aan begin en einde
					showOfHand = animstep[animcount];
					// Frames use animstep[0..8]; after the ninth frame animcount becomes 9, is
					// reset, and the animation stops.
					animcount ++;
					
					if (animcount > 8) { 
						animcount = 0;
						
						animstart = false;
						animend = false;
						// After the opening animation the loop carries on ticking; after the
						// closing animation (ended) no more callbacks are posted and the loop
						// stops.
						if (!ended) {
							clockHandler.postDelayed(clockRunnable, 100);
						}
					}   else {
						clockHandler.postDelayed(clockRunnable, 100);
					}
					
					// animcount 4 to 7 lowers the offset by 3 each, 12 in total, and 8 raises it
					// by 5. A full run therefore leaves handOffset 7 lower than it started.
					if (animcount > 3) {
						if (animcount < 8) {
							handOffset-=3;
						} else {
							handOffset+=5;
						}
					}
				}
				// Every tick and every animation frame triggers a redraw.
				invalidate();
			}
		};

	    // The first run plays the opening animation instead of counting a second.
	    animstart = true;		
	    clockHandler.postDelayed(clockRunnable, 1000);
	}
	
	private static String trimTrailingZeros(String number) {
	    if(!number.contains(".")) {
	        return number;
	    }
	    // String.valueOf of a double always has a fraction, such as "1.0". Matching from the
	    // leftmost position where the pattern reaches the end, the ".0" is removed, giving "1".
	    return number.replaceAll(".?0*$", "");
	}  
	
	private static String addZeros(String number) {
	    // Pads the seconds to two digits: "5" becomes "05"; "15" stays as it is.
	    if(number.length() == 1) {
	    	return "0" + number;
	    }
	    return number;
	}

	/**
	 * Draws everything into canvasBMP through tmpCanvas, which is cleared first so that nothing
	 * from the last frame remains, and then blits the result onto the view once.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// canvas wordt batch-renderer
		// Clear canvas
		tmpCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		if (notDone) { //fase1
			tmpCanvas.drawBitmap(faceBMP, null, sweepRect, bmPaint);
			if (mRunning) {
				// Alpha fades from 255 at 0 seconds to about half at half the total time and reaches
				// 0 one second past it.
				tintPaint.setARGB(
						(int) ((mTime + 1f - timeLeftInt) / (mTime + 1f) * 255f), 255, 200, 200);
				// Angle 0 is three o'clock and angles grow clockwise, so 270 starts at the top.
				// For a sweep of 90, the tinted wedge runs from 12 to 3 o'clock.
				tmpCanvas.drawArc(sweepRect, 270, sweepSegment, true, tintPaint);
				// Covers the rest of the circle opaquely. It starts where the tint ends
				// (sweepSegment - 90, the same as 270 + sweepSegment) and spans 360 -
				// sweepSegment.
				tmpCanvas.drawArc(sweepRect, sweepSegment - 90f, 360f - sweepSegment, true, overPaint);
			} else {
				tmpCanvas.drawArc(sweepRect, 0, 360, true, overPaint);
			}
			// The hand frame is drawn over the dial, then the mist patch, then the time text
			// centred on the patch.
			tmpCanvas.drawBitmap(handsArray[showOfHand], null, bmpRect, bmPaint);
			tmpCanvas.drawBitmap(fadeTxtBMP, null, timeTxtRect, bmPaint);
			// The factor 0.48 instead of 0.5 places the time text slightly left of centre, at 80%
			// of the canvas height.
			tmpCanvas.drawText(timeLeft, (tmpCanvas.getWidth() 
					- txtPaint.measureText(timeLeft)) * 0.48f, 
					tmpCanvas.getHeight() * 0.8f, 
					txtPaint);
		} else { //einde; fase2
			// End phase: the smiley replaces the photo, and the two closing texts sit on their
			// mist patches.
			tmpCanvas.drawBitmap(smileyBMP, null, sweepRect, bmPaint);
			tmpCanvas.drawBitmap(handsArray[showOfHand], null, bmpRect, bmPaint);
			//slot 1-2 tekst
			tmpCanvas.drawBitmap(fadeTxtBMP, null, slot1TxtRect, bmPaint);
			tmpCanvas.drawBitmap(fadeTxtBMP, null, slot2TxtRect, bmPaint);
			
			// The second line sits one and a half line heights below the first line's baseline,
			// which is at 38% of the smiley height.
			tmpCanvas.drawText(slotTekst2, (canvasBMP.getWidth() 
					- txtPaint.measureText(slotTekst2)) * 0.5f, 
					smileyBMP.getHeight()*0.38f + (-txtPaint.ascent() + txtPaint.descent())*1.5f, 
					txtPaint);
			tmpCanvas.drawText(slotTekst1, (canvasBMP.getWidth() 
					- txtPaint.measureText(slotTekst1)) * 0.5f, 
					smileyBMP.getHeight()*0.38f,  
					txtPaint);

		}

		//draw canvas
		canvas.drawBitmap(canvasBMP, 
				(int) (viewWidth * 0.02),
				(int) (viewHeight * 0.05) - handOffset, 
				bmPaint);
		
		// The encouragement text is drawn directly on the view above canvasBMP, and only during
		// the timing phase.
		if (notDone) {
			canvas.drawText(aanHefTxt,
					(int) ((canvas.getWidth() - txtPaint.measureText(aanHefTxt)) * 0.5),
					(int) (viewHeight * 0.05), 
					txtPaint);
		}
	}

	/**
	 * Rebuilds every size-dependent bitmap from the new width. It needs tmpCanvas and the closing
	 * texts from setupKlokkie, because it binds tmpCanvas and measures slotTekst1 and slotTekst2.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		// The height is taken from the width, not from h. For example, w = 400 gives viewHeight
		// 540, a 392×486 canvas, text size 27 and a 160-pixel smiley.
		viewHeight = (int) (w * 1.35f);

		if (null != canvasBMP) {
			canvasBMP.recycle();
			canvasBMP = null;
		}
		System.gc();
		canvasBMP = Bitmap.createBitmap((int) (viewWidth * 0.98), 
				(int) (viewHeight * 0.9), Bitmap.Config.ARGB_8888);
		// From here on, all tmpCanvas drawing lands in the new canvasBMP.
		tmpCanvas.setBitmap(canvasBMP);

		txtPaint.setTextSize(viewHeight / 20f);

		Rect dstRect = new Rect(0, 0, (int)(viewWidth * 0.40), (int)(viewWidth * 0.40));
		//schaal smiley diretje goed
		if (null != tmpBMP) {
			tmpBMP.recycle();
			tmpBMP = null;
		}
		System.gc();
		// The smiley and the face are rescaled to a square 40% of the view width, drawn through
		// tmpBMP and then copied into mutable bitmaps.
		tmpBMP = Bitmap.createBitmap(
				(int) (viewWidth * 0.40), 
				(int) (viewWidth * 0.40), Bitmap.Config.ARGB_8888);
		
		Canvas maskCanvas = new Canvas(tmpBMP);
		maskCanvas.drawBitmap(smileyBMP, null, dstRect, bmPaint);
		smileyBMP = tmpBMP.copy(Bitmap.Config.ARGB_8888, true);
		
		maskCanvas.setBitmap(tmpBMP);
		maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		maskCanvas.drawBitmap(faceBMP, null, dstRect, bmPaint);
		faceBMP = tmpBMP.copy(Bitmap.Config.ARGB_8888, true);
		
		// schaal fade-tekst stukje bij diretje goed
		if (null != tmpBMP) {
			tmpBMP.recycle();
			tmpBMP = null;
		}
		System.gc();
		// The mist patch is 1.1 times the current width of timeLeft and one line high, at the text
		// size just set.
		tmpBMP = Bitmap.createBitmap(
				(int) (txtPaint.measureText(timeLeft) * 1.1), 
				(int) (-txtPaint.ascent()+ txtPaint.descent()),
				Bitmap.Config.ARGB_8888);
	                                                 
		dstRect.set(0, 0, 
				(int)(txtPaint.measureText(timeLeft) * 1.1),
				(int) (-txtPaint.ascent()+ txtPaint.descent()));
		maskCanvas.setBitmap(tmpBMP);
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		maskCanvas.drawBitmap(fadeTxtBMP, null, dstRect, bmPaint);        
		fadeTxtBMP = tmpBMP.copy(Bitmap.Config.ARGB_8888, true);
		
		// Places the mist patch around the time text, which onDraw draws at 80% of the canvas
		// height.
		timeTxtRect.set(
				(canvasBMP.getWidth() - fadeTxtBMP.getWidth()) * 0.45f, 
				canvasBMP.getHeight() * 0.78f - fadeTxtBMP.getHeight(), 
				(canvasBMP.getWidth() + fadeTxtBMP.getWidth()) * 0.495f, 
				canvasBMP.getHeight() * 0.81f + (fadeTxtBMP.getHeight() * 0.5f));

		//schaal hand(en)
		// stap 1: maak nieuwe bmp met correcte dimensies
		if (null != tmpBMP) {
			tmpBMP.recycle();
			tmpBMP = null;
		}
		System.gc();
		tmpBMP = Bitmap.createBitmap(
				(int) (viewWidth * 0.98), 
				(int) (viewHeight * 0.90),
				Bitmap.Config.ARGB_8888);
		// Each hand is stretched over the whole canvas, with its left edge moved 5% of the width
		// off to the left.
		dstRect.set((int) (viewWidth * -0.05), 0, 
				    (int) (viewWidth * 0.98),
				    (int) (viewHeight * 0.90));
		
	    
		maskCanvas.setBitmap(tmpBMP);
		maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		// The hands are decoded again from resources, so repeated resizes always scale the
		// original images and not earlier scaled copies.
		maskCanvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hand1, ops), null, dstRect, bmPaint);
		hand1BMP = tmpBMP.copy(Bitmap.Config.ARGB_8888, true);
		maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		maskCanvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hand2, ops), null, dstRect, bmPaint);
		hand2BMP = tmpBMP.copy(Bitmap.Config.ARGB_8888, true);
		maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		maskCanvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hand3, ops), null, dstRect, bmPaint);
		hand3BMP = tmpBMP.copy(Bitmap.Config.ARGB_8888, true);
		maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		maskCanvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hand4, ops), null, dstRect, bmPaint);
		hand4BMP = tmpBMP.copy(Bitmap.Config.ARGB_8888, true);
		
		handsArray[0] = hand1BMP;
		handsArray[1] = hand2BMP;
		handsArray[2] = hand3BMP;
		handsArray[3] = hand4BMP;
		
		// For w = 400, h = 540 and a 160-pixel smiley, the dial rect is about 81.6, 205.2, 296,
		// 421.2, so roughly 214 by 216 pixels.
		sweepRect.set(
				(viewWidth - smileyBMP.getWidth()) * 0.34f,
				(viewHeight - smileyBMP.getWidth()) * 0.54f, 
				viewWidth * 0.74f,
				viewHeight * 0.78f);

		// Sized to match the 98% × 90% hand bitmaps minus 3% of the height, so the hands are drawn
		// slightly squashed vertically.
		bmpRect.set(0, 0,
				(int) (viewWidth * 0.98),
				(int) (viewHeight * 0.87));
        
		// vlakken achter de slotteksten
		slot1TxtRect.set((canvasBMP.getWidth() - txtPaint.measureText(slotTekst1)) * 0.5f, 
				smileyBMP.getHeight() * 0.01f,
				(canvasBMP.getWidth() + txtPaint.measureText(slotTekst1)) * 0.5f, 
				smileyBMP.getHeight() * 0.28f + (-txtPaint.ascent() + txtPaint.descent())*1.5f + (int) (-txtPaint.ascent()+ txtPaint.descent()));
		// The backing patch of each closing text is as wide as the measured text and centred like
		// the text itself.
		slot2TxtRect.set((canvasBMP.getWidth() - txtPaint.measureText(slotTekst2)) * 0.5f, 
				smileyBMP.getHeight() * 0.28f, 
				(canvasBMP.getWidth() + txtPaint.measureText(slotTekst2)) * 0.5f, 
				smileyBMP.getHeight() * 0.50f + (-txtPaint.ascent() + txtPaint.descent())*1.5f + (int) (-txtPaint.ascent()+ txtPaint.descent()));		
		
	}

	/**
	 * The measured width and height come from the two helpers below, one per MeasureSpec.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// Without an exact width, the view asks for the smiley width, capped by the AT_MOST
			// limit.
			result = smileyBMP.getWidth();
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// For each mode this returns the spec size itself; for AT_MOST, min(specSize,
			// specSize) is specSize again.
			result =  MeasureSpec.getSize(measureSpec);
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
	
	/**
	 * Releases the bitmaps. Afterwards the view must not be drawn again. It expects onSizeChanged
	 * to have run, since tmpBMP is first created there.
	 */
	public void cleanKlokkie() {
		// A running clock stops first, so no tick draws the recycled bitmaps.
		if (null != clockHandler) {
			clockHandler.removeCallbacks(clockRunnable);
		}
		// handsArray holds the same objects as hand1BMP to hand4BMP, so each bitmap is reached
		// through both references.
		handsArray[0].recycle();
		handsArray[0] = null;
		handsArray[1].recycle();
		handsArray[1] = null;
		handsArray[2].recycle();
		handsArray[2] = null;
		handsArray[3].recycle();
		handsArray[3] = null;
		if (null != hand1BMP) {
			hand1BMP.recycle();
			hand1BMP = null;
		}
		if (null != hand2BMP) {
			hand2BMP.recycle();
			hand2BMP = null;
		} 
		if (null != hand3BMP) {
			hand3BMP.recycle();
			hand3BMP = null;
		}
		if (null != hand4BMP) {
			hand4BMP.recycle();
			hand4BMP = null;
		}
		// These are recycled without a null check, so each one must exist when this method is
		// called.
		tmpBMP.recycle();
		faceBMP.recycle();
		smileyBMP.recycle();
		fadeTxtBMP.recycle();
		canvasBMP.recycle();
		tmpBMP = null;
		faceBMP = null;
		smileyBMP = null;
		fadeTxtBMP = null;
		canvasBMP = null;
	}

}

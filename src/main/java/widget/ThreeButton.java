/*
 * Draws a row of three items, each an icon followed by a label, with a rounded outline around the
 * active one that slides to a new item when the selection changes. initThreeButton loads the
 * icons, labels and paints. onSizeChanged rescales each icon into a square one tenth of the view
 * width and computes the three highlight rectangles from the icon sizes and measured label widths.
 * setActive records the start rectangle and edge distances, then invalidates, and onDraw advances
 * the slide one frame per redraw. setActive reads the rectangles that onSizeChanged fills, so
 * before the first size change its start rectangle and distances are all zero.
 */
package widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralbevex.gezondemond.R;

public class ThreeButton extends View implements View.OnClickListener {
	private String gegevensString, adviesString, infoString;
	private Bitmap gegevensBitmap, adviesBitmap, infoBitmap;
	private Bitmap gegevensOutlineBitmap, adviesOutlineBitmap, infoOutlineBitmap;
	private Bitmap tmpBitmap;
	private Paint mBMPPaint, mHighlightPaint;
	private Paint mTextPaint;
	private int mAscent;
	/**
	 * mActive picks the highlighted slot: -1 for the gegevens item, 0 for advies and 1 for info.
	 * wasActive holds the slot that was active before the last setActive call.
	 */
	private int mActive, wasActive;
	/**
	 * True while a slide is running; onDraw clears it when the slide ends.
	 */
	private boolean hasChanged;
	/**
	 * animCounter counts down from maxAnim, one step per frame, and its reciprocal is the share of
	 * the distance drawn.
	 */
	private int animCounter, maxAnim;
	private int viewWidth, viewHeight;
	private RectF roundedRect;
	/**
	 * Rectangle of the old slot, which stays fixed for the whole slide; each frame is drawn as an
	 * offset from it.
	 */
	private RectF curRect;
	private float deltaLeftEdge, deltaRightEdge;
	private RectF gegevensRect, adviesRect, infoRect;
	private BitmapFactory.Options ops;
	/**
	 * Static, so it is shared by every instance.
	 */
	private static Typeface tf;
	
	public ThreeButton(Context context) {
		super(context);
		initThreeButton();
	}
	
	public ThreeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initThreeButton();
	}
	
	/**
	 * The paint reads tf only in initThreeButton, so a font set here reaches only ThreeButtons
	 * built afterwards.
	 */
	public void setFont( Typeface myfont ) {
		tf = myfont;
	}

	private void initThreeButton() {
		// Decodes each icon at its stored pixel size, as 32-bit ARGB, with no density scaling.
		ops = new BitmapFactory.Options();
		ops.inPurgeable=true;
		ops.inDensity = Bitmap.DENSITY_NONE;
		ops.inDither=false;
		ops.inScaled=false;
		ops.inPreferredConfig=Bitmap.Config.ARGB_8888;
		ops.inJustDecodeBounds = false;
		
		// These raw decodes are used only until the first onSizeChanged replaces them with scaled
		// copies.
		gegevensBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_gegevens, ops);
		adviesBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_advies, ops);
		infoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info, ops);
		
		gegevensOutlineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_gegevens_outline, ops);
		adviesOutlineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_advies_outline, ops);
		infoOutlineBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_info_outline, ops);
		
		gegevensString = getResources().getString(R.string.invoer_screen_txt_arrow_gegevens);
		adviesString = getResources().getString(R.string.threebar_txt_advies);
		infoString = getResources().getString(R.string.threebar_txt_info);
		
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(25);
		mTextPaint.setColor(Color.argb(255, 49, 112, 158));
		mTextPaint.setStyle( Paint.Style.STROKE );
		setPadding(3, 3, 3, 3);
		// tf is null until setFont is called, which leaves the default typeface.
		mTextPaint.setTypeface(tf);
		
		mBMPPaint = new Paint();
		mBMPPaint.setAntiAlias(true);
		mBMPPaint.setDither (false);
		mBMPPaint.setFilterBitmap(true); 
		
		mHighlightPaint = new Paint();
		mHighlightPaint.setAntiAlias(true);
		mHighlightPaint.setTextSize(25);
		mHighlightPaint.setColor(Color.argb(255, 49, 112, 158));
		mHighlightPaint.setStyle(Paint.Style.STROKE);
		mHighlightPaint.setStrokeWidth(2.0f);
		
		// The advies slot (0) starts highlighted.
		mActive = 0;
		hasChanged = false;
		maxAnim = 10;
		animCounter = maxAnim;
		roundedRect = new RectF( 0.0f, 0.0f, 0.0f, 0.0f );
		curRect = new RectF( 0.0f, 0.0f, 0.0f, 0.0f );
		deltaLeftEdge = 0.0f;
		deltaRightEdge = 0.0f;
		gegevensRect = new RectF( 0.0f, 0.0f, 0.0f, 0.0f );
		adviesRect = new RectF( 0.0f, 0.0f, 0.0f, 0.0f );
		infoRect = new RectF( 0.0f, 0.0f, 0.0f, 0.0f );
	}
	
	public void setActive( int which ) {
		wasActive = mActive;
		mActive = which;
		animCounter = maxAnim;
		hasChanged = true;
		
		// Each branch starts from the old slot's rectangle and stores how far each horizontal edge
		// must move to reach the new one. Choosing the same slot clears hasChanged, so onDraw
		// draws it at rest, and values other than -1, 0 and 1 match no branch. For example, moving
		// from a left edge at 200 to one at 500 gives deltaLeftEdge 300.
		if( wasActive == -1 ) {
			curRect.set( gegevensRect );
			if( mActive == -1 ) {
				hasChanged = false;
			}
			else if( mActive == 0 ) {
				deltaLeftEdge = adviesRect.left - curRect.left;
				deltaRightEdge = adviesRect.right - curRect.right;
			}
			else if( mActive == 1 ) {
				deltaLeftEdge = infoRect.left - curRect.left;
				deltaRightEdge = infoRect.right - curRect.right;
			}
		}
		else if( wasActive == 0 ) {
			curRect.set( adviesRect );
			if( mActive == -1 ) {
				// Negating current minus target gives target minus current, the same form as the
				// other branches.
				deltaLeftEdge = -(curRect.left - gegevensRect.left);
				deltaRightEdge = -(curRect.right - gegevensRect.right);
			}
			else if( mActive == 0 ) {
				hasChanged = false;
			}
			else if( mActive == 1 ) {
				deltaLeftEdge = infoRect.left - curRect.left;
				deltaRightEdge = infoRect.right - curRect.right;
			}
		}
		else if( wasActive == 1 ) {
			curRect.set( infoRect );
			if( mActive == -1 ) {
				deltaLeftEdge = -(curRect.left - gegevensRect.left);
				deltaRightEdge = -(curRect.right - gegevensRect.right);
			}
			else if( mActive == 0 ) {
				deltaLeftEdge = -(curRect.left - adviesRect.left);
				deltaRightEdge = -(curRect.right - adviesRect.right);
			}
			else if( mActive == 1 ) {
				hasChanged = false;
			}
		}
			
		invalidate();
	}
	
	/**
	 * Only the paint changes. The highlight rectangles were built from label widths at the last
	 * size change, so they keep those widths until the next one.
	 */
	public void setTxTSize(float size) {
		mTextPaint.setTextSize(size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if( hasChanged ) {
			// The offset is deltaLeftEdge / animCounter with curRect fixed, so the frames draw
			// 1/10, 1/9, ... 1/3 of the distance.
			roundedRect.set( curRect.left + ( ( 1.0f / animCounter ) * deltaLeftEdge ),
							 curRect.top,
			 				 curRect.right + ( ( 1.0f / animCounter ) * deltaRightEdge ),
			 				 curRect.bottom
							 );
			animCounter--;
			// When animCounter is 2, the half-way rectangle is computed, the counter drops to 1,
			// and the target rectangle overwrites it before drawing, so the slide ends with a
			// jump.
			if( animCounter <= 1 ) {
				hasChanged = false;
				animCounter = maxAnim;
				
				if( mActive == -1 )
					roundedRect.set( gegevensRect );
				else if( mActive == 0 )
					roundedRect.set( adviesRect );
				else if( mActive == 1 )
					roundedRect.set( infoRect );
			}
		}
		else {
			if( mActive == -1 )
				roundedRect.set( gegevensRect );
			else if( mActive == 0 )
				roundedRect.set( adviesRect );
			else if( mActive == 1 )
				roundedRect.set( infoRect );
		}
		
		// Corner radius of 10 pixels, outline only.
		canvas.drawRoundRect(roundedRect, 10.0f, 10.0f, mHighlightPaint);
		
		mHighlightPaint.setStyle(Paint.Style.STROKE);
		mHighlightPaint.setAlpha(255);
		
		// The active item gets the filled icon and the others get the outline icon. Icons are
		// centred vertically, and label baselines sit at 65% of the height.
		if( mActive == -1 ) {
			canvas.drawBitmap(gegevensBitmap, viewWidth * 0.025f, ((viewHeight - gegevensBitmap.getHeight()) * 0.5f), mBMPPaint);
		}
		else {
			// Uses the filled bitmap's size for the outline icon as well; after onSizeChanged both
			// are the same square.
			canvas.drawBitmap(gegevensOutlineBitmap, viewWidth * 0.025f, ((viewHeight - gegevensBitmap.getHeight()) * 0.5f), mBMPPaint);
		}
		canvas.drawText( gegevensString, (viewWidth * 0.03f) + gegevensBitmap.getWidth(), viewHeight * 0.65f, mTextPaint );
		
		if( mActive == 0 ) {
			// Each x position adds the widths of every earlier icon and label, so a longer label
			// pushes the later items right.
			canvas.drawBitmap(adviesBitmap, (viewWidth * 0.075f) + gegevensBitmap.getWidth() + mTextPaint.measureText(gegevensString),
					((viewHeight - adviesBitmap.getHeight()) * 0.5f), mBMPPaint);
		}
		else {
			canvas.drawBitmap(adviesOutlineBitmap, (viewWidth * 0.075f) + gegevensBitmap.getWidth() + mTextPaint.measureText(gegevensString),
					((viewHeight - adviesBitmap.getHeight()) * 0.5f), mBMPPaint);
		}
		canvas.drawText( adviesString, (viewWidth * 0.08f) + gegevensBitmap.getWidth() + mTextPaint.measureText(gegevensString) + adviesBitmap.getWidth(),
				viewHeight * 0.65f, mTextPaint );
		
		if( mActive == 1 ) {
			canvas.drawBitmap(infoBitmap, (viewWidth * 0.125f) + gegevensBitmap.getWidth() + mTextPaint.measureText(gegevensString) + adviesBitmap.getWidth() + mTextPaint.measureText(adviesString),
					((viewHeight - infoBitmap.getHeight()) * 0.5f), mBMPPaint);
		}
		else {
			canvas.drawBitmap(infoOutlineBitmap, (viewWidth * 0.125f) + gegevensBitmap.getWidth() + mTextPaint.measureText(gegevensString) + adviesBitmap.getWidth() + mTextPaint.measureText(adviesString),
					((viewHeight - infoBitmap.getHeight()) * 0.5f), mBMPPaint);
		}
		canvas.drawText( infoString, (viewWidth * 0.13f) + gegevensBitmap.getWidth() + mTextPaint.measureText(gegevensString) + adviesBitmap.getWidth() + mTextPaint.measureText(adviesString) + infoBitmap.getWidth(),
				viewHeight * 0.65f, mTextPaint );
		
		// Asks for another frame while the slide runs; the frame that snaps to the target stops
		// the loop.
		if( hasChanged )
			invalidate();
	}
	
	// touch input is ignored
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false does not consume the event, so it goes on to the parent.
		return false;
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		viewWidth = w;
		viewHeight = h;
		Rect dstRect;
		
		// Draws each icon, decoded afresh so a later size change does not shrink it again, at
		// 0.02..0.08 of the width inside a square of 0.1 of the width. For example, a width of 1000
		// gives a 100x100 bitmap with the icon at 20..80.
		dstRect = new Rect(
				(int)(viewWidth * 0.02), (int)(viewWidth * 0.02), (int)(viewWidth * 0.08), (int)(viewWidth * 0.08)
	    );
		
		// One scratch bitmap is reused for all six icons, each scaled into a square 0.1 of the
		// view width on a side.
		tmpBitmap = Bitmap.createBitmap((int)(viewWidth * 0.1), (int)(viewWidth * 0.1), Bitmap.Config.ARGB_8888);
		Canvas tmpCanvas = new Canvas(tmpBitmap);
		
		tmpCanvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_gegevens, ops), null, dstRect, mBMPPaint);
		// The copy gives each icon its own pixels, since tmpBitmap is cleared and redrawn for the
		// next icon.
		gegevensBitmap = tmpBitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		tmpCanvas.setBitmap(tmpBitmap);
		// CLEAR mode erases to fully transparent, so the previous icon does not show beneath the
		// next one.
		tmpCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		tmpCanvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_advies, ops), null, dstRect, mBMPPaint);
		adviesBitmap = tmpBitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		tmpCanvas.setBitmap(tmpBitmap);
		tmpCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		tmpCanvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_info, ops), null, dstRect, mBMPPaint);
		infoBitmap = tmpBitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		tmpCanvas.setBitmap(tmpBitmap);
		tmpCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		tmpCanvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_gegevens_outline, ops), null, dstRect, mBMPPaint);
		gegevensOutlineBitmap = tmpBitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		tmpCanvas.setBitmap(tmpBitmap);
		tmpCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		tmpCanvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_advies_outline, ops), null, dstRect, mBMPPaint);
		adviesOutlineBitmap = tmpBitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		tmpCanvas.setBitmap(tmpBitmap);
		tmpCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		
		tmpCanvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_info_outline, ops), null, dstRect, mBMPPaint);
		infoOutlineBitmap = tmpBitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		// define initial RoundedRect positions
		gegevensRect.set(viewWidth * 0.015f, (viewHeight - gegevensBitmap.getHeight()) * 0.3f,
				(viewWidth * 0.06f) + gegevensBitmap.getWidth() + mTextPaint.measureText(gegevensString),
				((viewHeight - gegevensBitmap.getHeight()) * 0.7f) + gegevensBitmap.getHeight() );
		// Each rectangle is inset vertically by 30% of the height left over beside the icon. For
		// example, height 200 with a 100-pixel icon gives top 30 and bottom 170. Horizontally,
		// each rectangle starts just before its icon and ends past its label, using the same
		// running sum as onDraw.
		adviesRect.set((viewWidth * 0.065f) + gegevensBitmap.getWidth() + mTextPaint.measureText(gegevensString), (viewHeight - adviesBitmap.getHeight()) * 0.3f,
				(viewWidth * 0.12f) + gegevensBitmap.getWidth() + mTextPaint.measureText(gegevensString) + adviesBitmap.getWidth() + mTextPaint.measureText(adviesString),
				((viewHeight - adviesBitmap.getHeight()) * 0.7f) + adviesBitmap.getHeight() );
		infoRect.set((viewWidth * 0.115f) + gegevensBitmap.getWidth() + mTextPaint.measureText(gegevensString) + adviesBitmap.getWidth() + mTextPaint.measureText(adviesString),
				(viewHeight - infoBitmap.getHeight()) * 0.3f, (viewWidth * 0.15f) + gegevensBitmap.getWidth() + mTextPaint.measureText(gegevensString) + adviesBitmap.getWidth() + mTextPaint.measureText(adviesString) + infoBitmap.getWidth() + mTextPaint.measureText(infoString),
				((viewHeight - infoBitmap.getHeight()) * 0.7f) + infoBitmap.getHeight() );
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width and height are measured separately from the text paint and padding.
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}
	
	private int measureWidth(int measureSpec) {
		int result = 0;
		
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		
		if (specMode == MeasureSpec.EXACTLY)
			result = specSize;
		else {
			// Without an exact size, the width is the three label widths plus twice the horizontal
			// padding; icon widths are not counted. For example, labels of 100, 80 and 60 give 240
			// + 12 = 252, capped at specSize under AT_MOST.
			result = (int)mTextPaint.measureText(gegevensString) + (int)mTextPaint.measureText(adviesString) + (int)mTextPaint.measureText(infoString) + (getPaddingLeft() + getPaddingRight()) * 2;
			
			if (specMode == MeasureSpec.AT_MOST)
	            result = Math.min(result, specSize);
		}
		
		return result;
	}
	
	private int measureHeight(int measureSpec) {
		int result = 0;
		
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		
		// ascent is negative, so mAscent is twice the text's height above the baseline, stored as
		// a negative number.
		mAscent = (int)(mTextPaint.ascent() * 2);
		
		if (specMode == MeasureSpec.EXACTLY)
	        result = specSize;
		else {
	        // For example, ascent -20 and descent 5 give 40 + 5 + (3 + 3) * 2 = 57.
	        result = (int)(-mAscent + mTextPaint.descent()) + (getPaddingTop() + getPaddingBottom()) * 2;
	        
	        if(specMode == MeasureSpec.AT_MOST)
	            result = Math.min(result, specSize);
		}
		
	    return result;
	}
}

/*
 * Shows a speech-bubble button sized from the screen width and height passed by the caller, and
 * moves on to the next screen when it is pressed.
 */
package com.ralbevex.gezondemond;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class tussenActivity extends Activity{

	private static Typeface tf;

	private Button speechBtn;
	
	private int sentWidth;
	private int sentHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tf = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/OceanSansStd-Book.otf");

		setContentView(R.layout.activity_tussen);

		speechBtn = (Button) findViewById(R.id.speechbubble_btn);
		speechBtn.setTypeface(tf);
		
		// Both default to -1 when absent, and the casts in onResume then turn every size and
		// margin into 0, since (int)(-0.7) is 0.
		sentWidth = getIntent().getIntExtra("width", -1);
		sentHeight = getIntent().getIntExtra("height", -1);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)speechBtn.getLayoutParams();  
        // The 70% width with 15% side margins, and the 30% height with 55% above and 15% below,
        // fill the full size: for 1080x1920, 162+756+162 = 1080 and 1056+576+288 = 1920.
        params.width = (int) (this.sentWidth*0.70);
        params.height = (int) (this.sentHeight*0.30);
        params.setMargins((int) (this.sentWidth*0.15), (int) (this.sentHeight*0.55), (int) (this.sentWidth*0.15), (int) (this.sentHeight*0.15));
        speechBtn.setLayoutParams(params);
        speechBtn.requestLayout();
        
	}
	
    /**
     * Takes a View so it can serve as a click handler, and finish removes this screen so that Back
     * from the next one skips it.
     */
    public void sendMessage(View view) {
    	//start next activity
    	Intent startIntent = new Intent("com.ralbevex.gezondemond.action.VULIN");
    	startActivity(startIntent);
    	finish();
    }
}

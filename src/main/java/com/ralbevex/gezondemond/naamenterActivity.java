/*
 * Lets the user type a name, starting from the one passed in under "sentnameforet", and hands it
 * back on Enter. onCreate wires all views and listeners once. onResume forces the soft keyboard up
 * and selects the text, and onPause hides the keyboard again. The first tap on the field selects
 * all text so typing replaces it.
 */
package com.ralbevex.gezondemond;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Name entry screen. Returns RESULT_OK with the typed text under
 * "com.ralbevex.gezondemond.enterednaam", or RESULT_CANCELED from the back button.
 */
public class naamenterActivity extends Activity {

	private static final String PREFS_NAME = "GMPrefsFile";

	private SharedPreferences settings;

	private Button terugNaarGegevensVanNaamEnterBtn;

	private TextView naamEnterKopTV;

	private EditText enteredNaamET;

	private InputMethodManager imm;

	private float textKopSize;
	private float textSubKopSize;
	
	private Typeface tf;
	private Typeface tfb;

	private boolean firstSelectBool;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tf = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/OceanSansStd-Book.otf");
		tfb = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/OceanSansStd-Semibold.otf");

		firstSelectBool = true;

		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

		// Sizes are set only when a "height" entry exists in the shared preferences file, and
		// without it both stay 0f.
		if (settings.getInt("height", -1) != -1) {
			textKopSize = 26.6f;
			textSubKopSize = 13.3f;
		}

		setContentView(R.layout.activity_naamenter);

		terugNaarGegevensVanNaamEnterBtn = (Button) findViewById(R.id.naamenteredbtn);
		terugNaarGegevensVanNaamEnterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//return 0 (cancelled)
				Intent cancelledIntent = new Intent();
				setResult(RESULT_CANCELED, cancelledIntent);
				finish();
			}
		});
		terugNaarGegevensVanNaamEnterBtn.setTypeface(tfb);
		terugNaarGegevensVanNaamEnterBtn.setTextSize(textSubKopSize);

		naamEnterKopTV = (TextView) findViewById(R.id.inlog_screen_txt_naam);
		naamEnterKopTV.setTextSize(textKopSize);
		naamEnterKopTV.setTypeface(tfb);

		enteredNaamET = (EditText) findViewById(R.id.naamenteredet);
		enteredNaamET.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the first tap in this instance selects everything, and later taps place the
				// cursor normally.
				if(firstSelectBool) {
	    			enteredNaamET.selectAll();
	    			firstSelectBool = false;
	    		}
			}
		});
		enteredNaamET.setTypeface(tf);
		enteredNaamET.setTextSize(textKopSize);
		enteredNaamET.setText(getIntent().getStringExtra("sentnameforet"));
		
		enteredNaamET.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					
					// The text is returned as typed, with no trimming or check, so an empty name
					// is returned as well.
					String sendString = enteredNaamET.getText().toString();
					imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(enteredNaamET.getWindowToken(), 0);
					
					Intent naamIntent = new Intent();
					naamIntent.putExtra("com.ralbevex.gezondemond.enterednaam", sendString);
					setResult(RESULT_OK, naamIntent);
					finish();
					// Consumes Enter, while any other key returns false and is handled by the
					// EditText.
					return true;
				}
				return false;
			}	
		});
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open on each resume, and onPause hides it again.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		// Selected again on every resume so a returning user can overwrite the whole name.
		enteredNaamET.selectAll();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Hide the keyboard.
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard shown by onResume, also when Enter has just finished the screen.
		imm.hideSoftInputFromWindow(enteredNaamET.getWindowToken(), 0);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listeners are set only in onCreate, so they are released here and not on pause.
		terugNaarGegevensVanNaamEnterBtn.setOnClickListener(null);
		enteredNaamET.setOnKeyListener(null);
	}
	
}

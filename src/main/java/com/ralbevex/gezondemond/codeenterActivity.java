/*
 * Shows a code entry screen that greets the user by a name passed in the starting intent, and
 * returns the typed code to the caller once CodeValidation accepts it. Two actions wipe the
 * per-category validity flags, counts and start times in the shared preferences file through
 * resetCodes: the first tap on the field, and every Enter press before validation runs. A valid
 * code hides the keyboard and finishes with RESULT_OK, while an invalid one opens a dialog that
 * can launch a help screen. The back button and key listeners are attached in onResume and
 * detached in onPause, so they exist only while the screen is in the foreground.
 */
package com.ralbevex.gezondemond;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.TextView;

public class codeenterActivity extends Activity {

	/**
	 * Static, so all instances share the fonts, and every onCreate loads them again from assets.
	 */
	private static Typeface tf;
	private static Typeface tfb;

	private Button backfromcodeBtn;
	
	private TextView kopTV;
	private TextView codepersoonlijkeaanhefTV;
	
	private EditText codeenteredET;
	
	/**
	 * True until the first tap on the code field in this instance, and only that tap clears the
	 * stored codes.
	 */
	private boolean firstSelectBool;
	
	private InputMethodManager imm;

	private float textKopSize;
	private float textSubKopSize;
	
	private String sentName;
	private String aanhefTxt;

	private static final String PREFS_NAME = "GMPrefsFile";
	private SharedPreferences settings;
	/**
	 * Taken once in onCreate and reused by resetCodes for every clear.
	 */
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tf = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/OceanSansStd-Book.otf");
		tfb = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/OceanSansStd-Semibold.otf");
		
		firstSelectBool = true;
		
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor = settings.edit();
		
		setContentView(R.layout.activity_codeenter);
	
		// Sizes are set only when a stored "height" entry exists, and otherwise both keep the
		// float default 0f when applied to the views below.
		if (settings.getInt("height", -1) != -1 ) {
			textKopSize = 26.6f;
			textSubKopSize = 13.3f;
		} 
		
		backfromcodeBtn = (Button) findViewById(R.id.codebackarrowbtn);
		backfromcodeBtn.setTextSize(textSubKopSize);
		backfromcodeBtn.setTypeface(tfb);
		
		kopTV = (TextView) findViewById(R.id.codeenter_kop_tv);
		kopTV.setTextSize(textKopSize);
		kopTV.setTypeface(tfb);
		
		sentName = getIntent().getStringExtra("sentnameforcode");
		
		aanhefTxt = sentName + getResources().getString(R.string.invoer_screen_txt_adviescode_txt);
		
		codepersoonlijkeaanhefTV = (TextView) findViewById(R.id.adviescodepersoonlijkeaanheftxt);
		codepersoonlijkeaanhefTV.setText(aanhefTxt);
		
		codeenteredET = (EditText) findViewById(R.id.codeenteredet);
		codeenteredET.setTypeface(tf);
		codeenteredET.setTextSize(textKopSize);
		// Pre-fills the field with the code the caller passed under "sentcode", after which
		// CodeValidation is initialised with this activity so that later key presses can call
		// validateCode.
		codeenteredET.setText(getIntent().getStringExtra("sentcode"));
		
		//start CodeValidation
		CodeValidation.Init(this);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//click terug naar beginscherm
		backfromcodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//return nul
				Intent cancelledIntent = new Intent();
				// Finishes with RESULT_CANCELED and an empty intent, so the caller gets no code.
				setResult(RESULT_CANCELED, cancelledIntent);
				finish();
			}
		});
		
	codeenteredET.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The first tap in this instance clears every stored code and selects the prefilled
			// text so typing replaces it, and later taps skip this block.
			if(firstSelectBool) {
				//remove all codes
				resetCodes();
				
    			codeenteredET.selectAll();
    			firstSelectBool = false;
    		}				
			}
		});
	
	//when key pressed
	codeenteredET.setOnKeyListener(new View.OnKeyListener(){
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// If the event is a key-down event on the "enter" button
			if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
					(keyCode == KeyEvent.KEYCODE_ENTER)) {
				
				// Only a key-down of Enter reaches this point, and any other key or key-up falls
				// through to return false.
				String sendString = codeenteredET.getText().toString();
				
				//reset codes voor elke mogelijkheid
				resetCodes();
		
				// The flags are already cleared here, so a rejected code leaves every category
				// marked invalid.
				if(CodeValidation.validateCode(sendString)){
					imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(codeenteredET.getWindowToken(), 0);
					
					Intent codeIntent = new Intent();
					// The caller reads the accepted code under this extra key.
					codeIntent.putExtra("com.ralbevex.gezondemond.enteredcode", sendString);
					setResult(RESULT_OK, codeIntent);
					
					finish();
				} else {
					popUpCodeKloptNiet();
				}
				
				// Returning true consumes the Enter press so the EditText does not handle it as
				// well.
				return true;
			}
			return false;
		}
	   });
	
		//select code again
		codeenteredET.selectAll();
	}

	/**
	 * Marks every category letter invalid and deletes its counts and start times, plus the r_b,
	 * r_o, r_ol and r_bl entries for R; E and H each have three numbered start slots, S, F and R
	 * have one, V and M lose a count, and T keeps only its flag.
	 */
	private void resetCodes() {
		//E
		editor.putBoolean("e_geldig", false);
		editor.remove("e_aantal");

		editor.remove("epoetsstartscreentime_1");
		editor.remove("epoetsstarttime_hours_1");
		editor.remove("epoetsstarttime_minutes_1");
		
		editor.remove("epoetsstartscreentime_2");
		editor.remove("epoetsstarttime_hours_2");
		editor.remove("epoetsstarttime_minutes_2");
		
		editor.remove("epoetsstartscreentime_3");
		editor.remove("epoetsstarttime_hours_3");
		editor.remove("epoetsstarttime_minutes_3");
		
		//H
		editor.putBoolean("h_geldig" , false);

		editor.remove("hpoetsstartscreentime_1");
		editor.remove("hpoetsstarttime_hours_1");
		editor.remove("hpoetsstarttime_minutes_1");
		
		editor.remove("hpoetsstartscreentime_2");
		editor.remove("hpoetsstarttime_hours_2");
		editor.remove("hpoetsstarttime_minutes_2");
		
		editor.remove("hpoetsstartscreentime_3");
		editor.remove("hpoetsstarttime_hours_3");
		editor.remove("hpoetsstarttime_minutes_3");
		
		editor.remove("h_aantal");
		
		//S
		editor.putBoolean("s_geldig" , false);

		editor.remove("stokenstartscreentime");
		editor.remove("stokenstarttime_hours");
		editor.remove("stokenstarttime_minutes");
		
		//F
		editor.putBoolean("f_geldig" , false);

		editor.remove("flossenstartscreentime");
		editor.remove("flossenstarttime_hours");
		editor.remove("flossenstarttime_minutes");				
		
		//R
		editor.putBoolean("r_geldig" , false);

		editor.remove("ragenstartscreentime");
		editor.remove("ragenstarttime_hours");
		editor.remove("ragenstarttime_minutes");		

		editor.remove("r_b");
		editor.remove("r_o");
		editor.remove("r_ol");
		editor.remove("r_bl");
		
		//V
		editor.putBoolean("v_geldig", false);
		editor.remove("v_aantal");
		
		//T
		editor.putBoolean("t_geldig" ,false);
		
		//M
		editor.putBoolean("m_geldig" , false);
		editor.remove("m_aantal");
		
		// commit writes synchronously, so the cleared values are stored before this method returns
		// to the validation or selection step.
		editor.commit();
		
	}

	private void popUpCodeKloptNiet() {
		//build popup info
		final Dialog dialog = new Dialog(codeenterActivity.this, R.style.CustomDialog);
		dialog.setTitle(R.string.popup_codekloptniet_kop);
		LinearLayout ll = new LinearLayout(codeenterActivity.this);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(codeenterActivity.this);
		tv.setText(R.string.popup_codekloptniet_txt);
		tv.setTypeface(tf);
		tv.setTextSize(textKopSize*0.9f);
		// setPadding takes raw pixels, not density-independent units.
		tv.setPadding(4, 0, 4, 10);
		ll.addView(tv);

		//btn1: sluit popup
		Button b1 = new Button(codeenterActivity.this);
		b1.setText(R.string.initial_popup_btntxt);
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		b1.setTypeface(tf);
		b1.setTextSize(textKopSize*0.9f);
		ll.addView(b1);
		
		//btn2: open hulppagina
		Button b2 = new Button(codeenterActivity.this);
		b2.setText(R.string.popup_codekloptniet_hulpknop);
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Opens the help screen through an implicit action string and closes the dialog,
				// while this activity stays open underneath.
				Intent webhulpIntent = new Intent("com.ralbevex.gezondemond.action.WEBBY");
				startActivity(webhulpIntent);
				dialog.dismiss();
			}
		});
		b2.setTypeface(tf);
		b2.setTextSize(textKopSize*0.9f);
		ll.addView(b2);
		
		dialog.setContentView(ll);
		dialog.show();
	}	

	@Override
	protected void onPause() {
		super.onPause();
		// Hide the keyboard.
		imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard on every pause, including the one after a successful entry.
		imm.hideSoftInputFromWindow(codeenteredET.getWindowToken(), 0);
		
		// Pairs with the attach in onResume, which sets both listeners again when the screen
		// returns.
		backfromcodeBtn.setOnClickListener(null);
		codeenteredET.setOnKeyListener(null);
	}
}

package com.ralbevex.gezondemond;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The first screen. After a short delay it shows a one-time welcome popup on the very first start,
 * and otherwise goes straight to the BASIS screen.
 */
public class MainActivity extends Activity {
	/**
	 * Runs 1200 ms after onResume, unless onPause has removed it first.
	 */
	private Runnable mStartTask = new Runnable() {
		//Voert een van twee keuzes uit naargelang situatie	
		public void run() {
			//controle of app ooit al aangezet is
			if (settings.getInt("haseverrun", -1) == -1) { //-1 = niet geweest
				//voeg toe aan preferences dat app toch gezet is
				editor.putInt("haseverrun", 1);
				editor.commit();
				// The flag is committed before the popup opens, so the popup appears only on the
				// first start, even when the app is closed before the button is pressed.
				popUp(); //toon eerste-keer popup
			} else { //al eerder geweest: normale procedure 
				normalLoad();
			}
		} //einde run
	}; //einde mStartTask
	
	private FrameLayout linLay;
	private Intent showPersProgSamenstIntent;
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	/**
	 * Static so the typeface loaded in onCreate can be reused by popUp.
	 */
	private static Typeface tf; 		//voor tekst
	private ImageView cornerIV;
	private Handler mHandler;
	private Dialog dialog;
	/**
	 * Must match the file name used in CodeValidation so both share the same stored values.
	 */
	private static final String PREFS_NAME = "GMPrefsFile";

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		//Assets == assets folder in apk
		tf = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/OceanSansStd-Book.otf");
		linLay = (FrameLayout) findViewById(R.id.firstll);	
		cornerIV = (ImageView) findViewById(R.id.page_corner_iv);
		cornerIV.setVisibility(View.INVISIBLE);
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		editor = settings.edit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//Creeer een nieuwe Handler
		mHandler = new Handler();
		//voer mStartTask na 1,2 seconden uit
		mHandler.postDelayed(mStartTask, 1200);
	}
	
	private void popUp() {
		//maak nieuw dialog aan
		dialog = new Dialog(this, R.style.CustomDialog);
		//voeg title toe
		dialog.setTitle(R.string.initial_popup_title);
		//niet sluiten bij aanraken buiten de popup
		dialog.setCanceledOnTouchOutside(false);  
		//popup niet annuleerbaar
		dialog.setCancelable(false);  
        //layout voor de inhoud van de dialog
		LinearLayout ll = new LinearLayout(this);  
		//orientatie aanpassen anders apart net naast elkaar
		ll.setOrientation(LinearLayout.VERTICAL); //alles verticaal onder elkaar
		//TextView toevoegen met uitleg
		TextView tv = new TextView(this);
		tv.setText(R.string.initial_popup_txt);
		tv.setTypeface(tf);
		tv.setPadding(8, 0, 8, 10);
		tv.setTextSize(20);
		ll.addView(tv); //voegt tekst toe aan linearlayout
		//maak een button aan om af te kunnen sluiten
        Button b1 = new Button(this); 
        b1.setText(R.string.initial_popup_btntxt);
        b1.setOnClickListener(new View.OnClickListener() {  
            public void onClick(View v) {
            	//sla hoogte en breedte op
            	editor.putInt("width", linLay.getWidth());
            	editor.putInt("height", linLay.getHeight());
            	editor.commit();
                dialog.dismiss(); //nu popup dichtdoen
                startUp();  //ga naar het tussenscherm
            }  
        });
        b1.setTypeface(tf); //tekstveld dialog
        b1.setTextSize(20);
        //button toevoegen bij linearlayout ll
        ll.addView(b1);
        //linearlayout toevoegen bij popup
        dialog.setContentView(ll);  
        //popup mag op
        dialog.show(); 
	}
	
	//Als je al eens gebruik hebt gemaakt van de app.
	//Ga direct navigeren naar basisscherm zonder popup
	private void normalLoad() {
		cornerIV.setVisibility(View.VISIBLE);
		//navigeer naar basisscherm <Basis>
		Intent startBasisAct = new Intent("com.ralbevex.gezondemond.action.BASIS");
		startActivity(startBasisAct);
		//sluit deze act af.
		finish();
		// Called right after startActivity and finish so this animation applies to that
		// transition.
		overridePendingTransition(0, R.anim.movetotop); //naar top transition
	}

	//van popup naar het tussenscherm
	private void startUp() { //Druk op knop in pop-up
		// This activity is not finished here; onPause finishes it once the next screen covers it.
		cornerIV.setVisibility(View.VISIBLE);
		//navigeer naar tussenscherm <Tussen>
		showPersProgSamenstIntent = new Intent("com.ralbevex.gezondemond.action.TUSSEN");
		//voeg extra parameters toe: breedte en hoogte
		showPersProgSamenstIntent.putExtra("width", linLay.getWidth());
		showPersProgSamenstIntent.putExtra("height", linLay.getHeight());
		startActivity(showPersProgSamenstIntent);
		overridePendingTransition(0, R.anim.movetotop); //naar top transition
	
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		//set zichtbaar bij afsluiten mainactivity
		cornerIV.setVisibility(View.VISIBLE);
		// Removing the pending task keeps a paused screen from showing the popup or starting
		// another screen. Because finish follows, Back never returns here.
		if (mHandler != null) { //als handler iets ingevoerd heeft
			mHandler.removeCallbacks(mStartTask); //dat wordt dan verwijderd
		}
		if (dialog != null) { //popup sluiten voordat deze activity afsluit
			dialog.dismiss();
		}
		finish(); //ook afsluiten deze activity
	}
}

/*
 * Only inflates the home layout; the save button of vulinActivity and the appointment notification
 * both open this screen.
 */
package com.ralbevex.gezondemond;

import android.app.Activity;
import android.os.Bundle;

/**
 * The home screen (action BASIS), with the three-tab bar widget.ThreeButton.
 */
public class basisActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basis);
	}
}

/*
 * Gathers a name and an advice code: each row starts its entry activity for a result,
 * onActivityResult copies the returned text into naam or code, and showRows redraws both rows from
 * those two fields. The two fields are the screen's only state, and this class writes them
 * nowhere, so the save button leaves them behind when it finishes.
 */
package com.ralbevex.gezondemond;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Fill-in screen (action VULIN): a name row and an advice-code row, each opening its entry screen
 * and showing what comes back, and a save button that goes on to the BASIS screen.
 */
public class vulinActivity extends Activity {

	private static final int NAAM_REQUEST = 1;
	private static final int CODE_REQUEST = 2;

	/**
	 * Static, so every instance shares it, and each onCreate replaces it.
	 */
	private static Typeface tf;

	private TextView naamRow;
	private TextView codeRow;

	/**
	 * Both start empty, so the first tap on a row sends an empty string to the entry screen.
	 */
	private String naam = "";
	private String code = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The font must exist before addRow runs, because each row takes tf.
		tf = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/OceanSansStd-Book.otf");

		setContentView(R.layout.activity_vulin);

		LinearLayout tableView = (LinearLayout) findViewById(R.id.tableView);
		naamRow = addRow(tableView, new View.OnClickListener() {
			public void onClick(View v) {
				Intent naamIntent = new Intent(vulinActivity.this, naamenterActivity.class);
				naamIntent.putExtra("sentnameforet", naam);
				startActivityForResult(naamIntent, NAAM_REQUEST);
			}
		});
		codeRow = addRow(tableView, new View.OnClickListener() {
			public void onClick(View v) {
				Intent codeIntent = new Intent(vulinActivity.this, codeenterActivity.class);
				// The code screen also gets the name, which it shows in its greeting.
				codeIntent.putExtra("sentnameforcode", naam);
				codeIntent.putExtra("sentcode", code);
				startActivityForResult(codeIntent, CODE_REQUEST);
			}
		});
		showRows();

		Button saveBtn = (Button) findViewById(R.id.tableSave);
		saveBtn.setTypeface(tf);
		saveBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//naar het basisscherm
				startActivity(new Intent("com.ralbevex.gezondemond.action.BASIS"));
				finish();
			}
		});
	}

	/**
	 * Rows are appended in call order, so the name row is child 0 and the code row child 1 of the
	 * table.
	 */
	private TextView addRow(LinearLayout table, View.OnClickListener listener) {
		TextView row = new TextView(this);
		row.setTypeface(tf);
		row.setTextSize(20);
		row.setPadding(16, 24, 16, 24);
		row.setOnClickListener(listener);
		table.addView(row);
		return row;
	}

	private void showRows() {
		naamRow.setText(getString(R.string.inlog_screen_txt_naam) + ": " + naam);
		codeRow.setText(getString(R.string.inlog_screen_txt_adviescode) + ": " + code);
	}

	/**
	 * codeenterActivity has stored the code's parts through CodeValidation before it returns
	 * RESULT_OK; RESULT_CANCELED changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled entry keeps the earlier value, and data is not read.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == NAAM_REQUEST) {
			naam = data.getStringExtra("com.ralbevex.gezondemond.enterednaam");
		} else if (requestCode == CODE_REQUEST) {
			code = data.getStringExtra("com.ralbevex.gezondemond.enteredcode");
		}
		showRows();
	}
}

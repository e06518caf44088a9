/*
 * Shows a help web page, whose address comes from a string resource, inside a WebView, with a back
 * button that just finishes the screen.
 */
package com.ralbevex.gezondemond;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

public class mywebActivity extends Activity {

	private Button backBtn;

	private WebView webby;

	private Typeface tf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_webview_hulp);

		tf = Typeface.createFromAsset(getBaseContext().getAssets(),"fonts/OceanSansStd-Book.otf");

		
		backBtn = (Button) findViewById(R.id.terugvancodehulp_btn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				finish();
			}
		});
		backBtn.setTypeface(tf);

		webby = (WebView) findViewById(R.id.mywebviewhulp);
	    // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
	    // an external browser.
	    webby.setWebViewClient(new WebViewClient());
        webby.loadUrl(getResources().getString(R.string.webpage_codekloptniet));
        
	}
}

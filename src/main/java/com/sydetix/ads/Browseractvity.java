package com.sydetix.ads;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page that a house ad's click answered with, passed as the "HTML" extra.
 */
public class Browseractvity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.loadDataWithBaseURL(null, getIntent().getStringExtra("HTML"), "text/html", "UTF-8", null);
		setContentView(webView);
	}
}

/*
 * Shows a single web page: the URL comes from the launching intent's EXTRA_URL string and is
 * loaded into the layout's WebView once the views are set up.
 */
package com.beldador.android.ui;

import android.os.Bundle;
import android.webkit.WebView;

import com.beldador.android.R;

public class ActivityAbout extends ActivityBaseCommonTitle {

	public static final String EXTRA_URL = "extra_url";
	
	private String mUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		mUrl = getIntent().getStringExtra(EXTRA_URL);
		
		initViews();
	}
	
	private void initViews() {
		WebView webView = (WebView) findViewById(R.id.web_view);
		
		webView.loadUrl(mUrl);
	}
}

package com.dralatro.Q.babyplan.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links open inside the page's WebView rather than in an outside browser.
 */
class ShowWebViewClient extends WebViewClient {

	final ShowWeb activity;

	ShowWebViewClient(ShowWeb activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}
}

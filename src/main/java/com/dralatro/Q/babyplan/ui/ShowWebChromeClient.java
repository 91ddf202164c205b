/*
 * Drives the page progress bar and replaces JavaScript alerts with a ShareDialog built from the
 * alert text and url; the dialog reports back through the activity's handler.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.ShareDialog;

class ShowWebChromeClient extends WebChromeClient {
	
	final ShowWeb activity;

	ShowWebChromeClient(ShowWeb activity) {
	this.activity = activity;
}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		super.onReceivedTitle(view, title);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
		// At 100 the bar hides; any lower value shows it again, so a reload brings it back.
		if (newProgress == 100) {
			activity.progressBar.setVisibility(View.GONE);
		} else {
			if (activity.progressBar.getVisibility() == View.GONE) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}
			activity.progressBar.setProgress(newProgress);
		}
	}

	

	@Override
	public void onHideCustomView() {
		super.onHideCustomView();
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		// Only one share dialog is kept, so an open one is dismissed before the new one is made.
		if (null != activity.shareDialog) {
			activity.shareDialog.dismiss();
			activity.shareDialog = null;
		}
		activity.shareDialog = new ShareDialog(activity,
				R.layout.dialog_simple_remind,
				R.style.mdialog, activity.handler, message, url);
		activity.shareDialog.show();
		// Confirming and returning true stops the WebView from showing its own alert and lets the
		// page's script go on.
		result.confirm();
		return true;
	}

}

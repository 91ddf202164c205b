/*
 * Shows a web page in a WebView under a title bar with return and menu buttons. onCreate only
 * finds the views, calls BabyApi.addRecord with a callback object, and starts a background thread.
 * setupWebView, which nothing in this class calls directly, configures the view and loads pageUrl.
 * The menu opens an OptionDialog given handler, and shareActivity passes a cached image path, a
 * link and a slogan to the platform share screen. onDestroy stops loading, clears session cookies,
 * cache and history, then destroys the view.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.OptionDialog;
import com.dralatro.Q.babyplan.dialogs.ShareDialog;
import com.dralatro.Q.platformshare.PlatformConstants;
import com.dralatro.Q.api.BabyApi;

/**
 * 展示网页，目前主要用于活动页面
 */

public class ShowWeb extends BaseActivity implements View.OnClickListener{
	
	private MyButton returnButton, menuButton;
	private TextView titleText;
	
	ProgressBar progressBar;
	
	WebView webView;
	
	ShareDialog shareDialog;
	
	/**
	 * Loaded by setupWebView and reloaded by handler messages 5 and 6.
	 */
	String pageUrl = "http://192.168.20.213/ActScene/?uid=530";
	
	private void startBackgroundTask() {

        new CompanyLogoSaveThread(this).start();

   	}
	
	/**
	 * This is the handler given to the menu's OptionDialog in showMenu; handler22 below is a
	 * separate handler.
	 */
	final Handler handler = new ShowWebHandler(this);

	/**
	 * Made with the no-argument constructor during field initialization, so it binds to the Looper
	 * of the thread that creates the activity. Both handled cases do the same thing, and any other
	 * what value is ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler22 = new Handler(){

        @Override
        public void handleMessage(Message msg) {

            switch(msg.what){


                case 5:

                    webView.loadUrl(pageUrl);

                    break;
                case 6:

                    webView.loadUrl(pageUrl);

                    break;

            }

        }

    };
	
	/**
	 * Must run after onCreate has assigned webView, or the first getSettings call throws a
	 * NullPointerException.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	final void setupWebView(){
		
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		
		webView.getSettings().setLoadWithOverviewMode(true);
		
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setBuiltInZoomControls(true);
		
		webView.getSettings().setUseWideViewPort(true);
		
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		webView.getSettings().setDisplayZoomControls(false);
           
	    // The client is set before the first load. The chrome client is set only after loadUrl is
	    // called.
	    webView.setWebViewClient(new ShowWebViewClient(this));
		
	    webView.loadUrl(pageUrl);
		
		webView.setWebChromeClient(new ShowWebChromeClient(this));
	}
	
	final void share() {
		
		shareActivity();
		
	}
	
	/**
	 * 选择分享平台
	 */
	
	private void shareActivity(){
		
		// Sets the inherited inBackground flag before the share screen is opened.
		inBackground = true;
		
		// Request code 2 is passed along, but this class has no onActivityResult, so a result with
		// that code is not handled here. The image is the file company.img under the cache root.
		Navigator.openPlatformShare(this, 2, MyApplication.getCacheRoot() + "company.img", PlatformConstants.getActivityUrl(-1), PlatformConstants.getSlogan(), "示例萌宝秀活动现场");
	}
	
	
	private void  showMenu(){
		
		new OptionDialog(this, R.layout.dialog_message_muti, R.style.mdialog, handler, 15, 0, true).show();
	}
	
	private void  exitActivity(){
		
		finish();
		overridePendingTransition(R.anim.push_leftscale_in, R.anim.push_right_out);
	}
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.showweb);
		
		returnButton = (MyButton)findViewById(R.id.returnBtn);
		returnButton.setOnClickListener(this);
		returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);
		
		titleText = (TextView)findViewById(R.id.title_text);
		
		titleText.setText("活动现场");
		
		menuButton = (MyButton)findViewById(R.id.menuBtn);
		menuButton.setOnClickListener(this);
		menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);	
		
		progressBar = (ProgressBar)findViewById(R.id.progressbar);
		
		webView = (WebView)findViewById(R.id.webview);
		
		// Only the view lookup happens here. Settings and the first load are in setupWebView.
		BabyApi.getInstance(this).addRecord(BabyApi.getServerUrl(), "web_page", new WebUrlCallback2(this));
		
		// Runs on every onCreate, so each time the activity is created a new CompanyLogoSaveThread
		// is started.
		startBackgroundTask();
		
	}
	
	protected void onResume() {
		
		super.onResume();
	
	}
	
	
	protected void onPause() {
		
		super.onPause();
		
	}

	/**
	 * Cleanup is wrapped in a try so one failing step cannot crash teardown. destroy comes last
	 * because the WebView cannot be used after it.
	 */
	protected void onDestroy() {
		
		// The base teardown runs first, and the WebView cleanup below follows it.
		super.onDestroy();
		
		try{
			
			webView.stopLoading();
			
	        // CookieSyncManager.getInstance throws unless createInstance was called first.
	        CookieSyncManager.createInstance(this);
	        CookieSyncManager.getInstance().startSync();
	        CookieManager.getInstance().removeSessionCookie();
	
			webView.clearCache(true);
			
			webView.clearHistory();
			
			webView.destroy();
		}catch(Exception ex){
			
			ex.printStackTrace();
		}
	}
	
	/**
	 * Back steps through page history first and leaves the screen only from the first page.
	 */
	public void onBackPressed() {
		
		if(webView.canGoBack()){
			
			webView.goBack();
		}else{
		
		    exitActivity();
		}
	}
	
	/**
	 * Unlike SetNotification, clicks here are not filtered by isClickAllowed, so each tap on the
	 * menu button builds and shows a new OptionDialog.
	 */
	public void onClick(View v) {
		
		switch(v.getId()) {
			case R.id.returnBtn:
				exitActivity();
				break;
				
			case R.id.menuBtn:
				
				showMenu();
				break;
				
							
		}
	}

}

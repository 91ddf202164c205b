/*
 * Lets the user edit share text and preview a picture, then posts to Sina or Tencent Weibo, chosen
 * by the platform index from PlatformShareActivity.openShareScene. onCreate reads the extras and
 * starts BitmapLoadThread. sharePicture decides between picture and text-only posts. The Tencent
 * path finishes immediately and again in onResult. The Sina path reports through
 * sinaRequestListener and then starts DelayedMessageThread. The overlay and the back key share
 * overlayVisible, so back closes the overlay before it cancels.
 */
package com.dralatro.Q.platformshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.ui.BaseActivity;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.util.Properties;

/**
 * 分享编辑界面
 * 
 */
public class ShareSceneActivity extends BaseActivity implements View.OnClickListener, HttpCallback
{

	Handler handler = new ShareSceneHandler(this);

	private RelativeLayout overlayLayout;
	private boolean overlayVisible;

	private EditText contentEdit;
	String picPath;
	public int shareType;
	public String title;
	public String describe;
	public String webUrl;
	ImageView imageView;
	ImageView thumbView;
	Bitmap sharePicture;
	private int platform;
	private String accessToken;
	/**
	 * These must match the platform index put into the intent by
	 * PlatformShareActivity.openShareScene. Any other value, including the default -1, makes the
	 * share button do nothing.
	 */
	static int PLATFORM_SINA = 1;
	static int PLATFORM_TENCENT = 2;
	static int PLATFORM_OTHER = 3;
	/**
	 * showOverlay is a no-op until this is true.
	 */
	boolean canShowOverlay;

	// 新浪微博接口
	private StatusesAPI sinaStatusesApi;

	private Oauth2AccessToken sinaOauthToken;

	String logTag = "lqn-ShareSceneActivity";

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.platformshare_txwb_scene);

		Button backBtn = (Button) findViewById(R.id.back_id);

		Button shareBtn = (Button) findViewById(R.id.share_id);
		contentEdit = (EditText) findViewById(R.id.edit_id);
		thumbView = (ImageView) findViewById(R.id.thumb_id);
		imageView = (ImageView) findViewById(R.id.image_id);
		
		overlayLayout = (RelativeLayout) findViewById(R.id.wardlayout_id);

		backBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		thumbView.setOnClickListener(this);
		overlayLayout.setOnClickListener(this);

		Intent aIntent = getIntent();
		// 分享参数
		accessToken = aIntent.getStringExtra("token");
		picPath = aIntent.getStringExtra("picPath");
		platform = aIntent.getIntExtra("platform", -1);
		shareType = aIntent.getIntExtra("shareType", 1);
		webUrl = aIntent.getStringExtra("webUrl");
		title = aIntent.getStringExtra("title");
		describe = aIntent.getStringExtra("describe");
		// The editable text starts as the caller's describe, which may be null. The user's edits,
		// not describe, are what gets posted.
		contentEdit.setText(describe);

		if (shareType == 2)
		{
			TextView titleView = (TextView) findViewById(R.id.title);
			titleView.setText(R.string.share_web);

			View webSignalView = findViewById(R.id.web_signal);
			webSignalView.setVisibility(View.VISIBLE);
		}

		// Loads the picture off the UI thread. Until it completes, sharePicture is null and both
		// share paths post text only.
		new BitmapLoadThread(this).start();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The isRecycled check keeps recycle from being called twice on the same bitmap.
		if (sharePicture != null && sharePicture.isRecycled() == false)
		{
			sharePicture.recycle();
			sharePicture = null;
		}
	}

	@Override
	public void onClick(final View v)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
			        Context.INPUT_METHOD_SERVICE);
			// getCurrentFocus can return null when nothing has focus. The catch lets the click
			// still be handled in that case.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
		catch (Exception e)
		{
			e.printStackTrace();

		}

		switch (v.getId())
		{

		case R.id.back_id:
			cancelShare();
			break;
			
		case R.id.share_id:
			onShareClicked();
			break;

		case R.id.wardlayout_id:
		{
			hideOverlay();
		}
			break;

		case R.id.thumb_id:
		{

			showOverlay();
		}
			break;

		}
	}

	private void cancelShare()
	{
		// 0 is the value of Toast.LENGTH_SHORT.
		Toast.makeText(this, getString(R.string.share_canceled), 0).show();
		finish();
	}

	/**
	 * 根据平台进行分享
	 */
	private void onShareClicked()
	{
		if (platform == PLATFORM_SINA)
		{
			shareToSinaWeibo();
		}
		else if (platform == PLATFORM_TENCENT)
		{
			shareToTencentWeibo();
		}

	}

	/**
	 * 分享到腾讯微博
	 */
	private void shareToTencentWeibo()
	{
		AccountModel account = new AccountModel(this.accessToken);

		WeiboAPI weiboAPI = new WeiboAPI(account);

		String content = contentEdit.getText().toString();

		// Rejects an empty text with no picture, and any text over 140 chars. The limit applies to
		// the edited text alone, before webUrl is appended for shareType 2.
		if ("".equals(content) && sharePicture == null)
		{
			Toast.makeText(this, getString(R.string.share_fail_no_content), Toast.LENGTH_SHORT).show();
			return;
		}
		else if (content.length() > 140)
		{
			Toast.makeText(this, getString(R.string.share_fail_more_word), Toast.LENGTH_SHORT).show();
			return;
		}

		double longitude = 0, latitude = 0;
		// If no location is available, the post is sent with longitude and latitude 0.
		Location loc = Util.getLocation(this);
		if (loc != null)
		{
			longitude = loc.getLongitude();
			latitude = loc.getLatitude();
		}

		if (shareType == 1)
		{
			if (sharePicture != null)
			{
				weiboAPI.addPic(this, content, "json", longitude, latitude, sharePicture, 1, 0, this, null,
				        4);
			}
			else
			{
				weiboAPI.addWeibo(this, content, "json", longitude, latitude, 1, 0, this, null, 4);
			}
		}
		else if (shareType == 2)
		{
			content += webUrl;

			if (sharePicture != null)
			{
				weiboAPI.addPic(this, content, "json", longitude, latitude, sharePicture, 1, 0, this, null,
				        4);
			}
			else
			{
				weiboAPI.addWeibo(this, content, "json", longitude, latitude, 1, 0, this, null, 4);
			}
		}

		// The activity finishes right after the request is queued. onResult also calls finish when
		// the callback arrives.
		finish();
	}

	/**
	 * 获取到回调接口
	 */
	@Override
	public void onResult(Object object)
	{
		// A null result gives no toast but still finishes. Expired results show their error
		// message instead of a success or failure toast.
		if (object != null)
		{
			ModelResult result = (ModelResult) object;
			if (result.isExpires())
			{
				Toast.makeText(this, result.getError_message(), Toast.LENGTH_SHORT).show();
			}
			else
			{
				if (result.isSuccess())
				{
					// Success builds the same sharePic property set that PlatformShareActivity
					// passes to its helpers.
					Properties properties = new Properties();
					properties.setProperty ("sharePic", "sharePic");
					com.tencent.stat.g.a (this, "shareTxWeiboSuc", properties);
					
					Toast.makeText(this, getString(R.string.share_success), Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(this, ((ModelResult) object).getError_message(), 4000).show();
				}
			}
		}
		finish();

	}

	/**
	 * 分享到新浪微博
	 */
	public void shareToSinaWeibo()
	{

		// Uses whatever Sina token SinaAuthHelper has stored. StatusesAPI is built from it before
		// the content is checked.
		sinaOauthToken = SinaAuthHelper.getAccessToken(this);
		//用新浪微博的类对象来直接进行分享
		sinaStatusesApi = new StatusesAPI(sinaOauthToken);

		Log.w(logTag, "--------------------share to sina weibo");

		String content = contentEdit.getText().toString();

		if ("".equals(content) && sharePicture == null)
		{
			Toast.makeText(this, getString(R.string.share_fail_no_content), Toast.LENGTH_SHORT).show();
			return;
		}
		else if (content.length() > 140)
		{
			Toast.makeText(this, getString(R.string.share_fail_more_word), Toast.LENGTH_SHORT).show();
			return;
		}

		// 分享微博模式
		if (shareType == 1)
		{
			// 不传入图片，则调用update方法发送微博
			if (sharePicture == null)
			{
				sinaStatusesApi.update(content, null, null, sinaRequestListener);

			}
			else
			{
			    
			    // An upload with an empty text uses the default pic_share_txt string. A text-only
			    // update never reaches here, because empty text with no picture was rejected
			    // above.
			    if ("".equals(content))
			    {
			        content = getString(R.string.pic_share_txt);
			    }
				sinaStatusesApi.upload(content, sharePicture, null, null, sinaRequestListener);
			}

		}
		else if (shareType == 2)
		{
			content += webUrl;
			
			// 不传入图片，则调用update方法发送微博
			if (sharePicture == null)
			{
				sinaStatusesApi.update(content, null, null, sinaRequestListener);
			}
			else
			{
				sinaStatusesApi.upload(content, sharePicture, null, null, sinaRequestListener);
			}
		}

		// Unlike the Tencent path, this method does not call finish itself.
		new DelayedMessageThread(this).start();
	}

	public boolean onKeyUp(int i, KeyEvent keyevent)
	{
		switch (i)
		{
		case KeyEvent.KEYCODE_BACK:
			// Back first dismisses the preview overlay. Only a second back cancels the share and
			// finishes.
			if (overlayVisible)
			{
				hideOverlay();
			}
			else
			{
				cancelShare();
			}
			return true;

		default:
			return super.onKeyUp(i, keyevent);
		}
	}

	private void showOverlay()
	{
		if (canShowOverlay)
		{
			overlayVisible = true;
			overlayLayout.setVisibility(View.VISIBLE);
		}
	}

	private void hideOverlay()
	{
		overlayVisible = false;
		overlayLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 用于新浪微博分享的回调对象
	 */
	private RequestListener sinaRequestListener = new WeiboRequestListener(this);

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

}

/*
 * Displays a swipeable gallery of image URLs passed in through intent extras, with a dot page
 * indicator and a title bar. onCreate reads the mode, the start position and the full and
 * thumbnail URL lists, preferring a saved instance state over the extras, and binds the lists to
 * the pager adapter. onSaveInstanceState writes the same four keys back, so recreation keeps the
 * visible page. The menu button and the menu key open an options dialog for the current page, and
 * the dialog reports back through handler10.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.dialogs.OptionDialog;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.cache.ImageCacheManager;
import com.dralatro.viewpagerindicator.CirclePageIndicator;
import com.dralatro.viewpagerindicator.HackyViewPager;

import java.util.ArrayList;

public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {
	private MyButton returnButton, menuButton;
	private TextView titleText;

	HackyViewPager pager;
	com.dralatro.viewpagerindicator.b pageIndicator;
	int mode;
	RelativeLayout titleBarBg;

	private int position;
	ArrayList imageUrls;
	private ArrayList thumbUrls;

	MyApplication app;

	final Bitmap getCurrentBitmap() {
		return loadBitmap(pager.getCurrentItem());
	}

	/**
	 * Builds the signed request for the page's full image URL and reads only the in-memory image
	 * cache, so it never fetches anything. A null pager or an out-of-range index yields null: with
	 * three URLs, item 3 or -1 returns null.
	 */
	final Bitmap loadBitmap(int item) {
		Bitmap bitmap = null;
		if (pager != null && item >= 0 && item < imageUrls.size()) {
			bitmap = ImageCacheManager.getInstance().getImageCache()
					.get(com.a.a.b.d.g.b(BabyApi.buildSignedRequest((String) imageUrls.get(item)), 0, 0));
		}
		return bitmap;
	}

	/**
	 * Static forwarder to loadBitmap that takes the activity explicitly.
	 */
	static Bitmap access$2000(ImagePagerActivity activity, int i) {
		return activity.loadBitmap(i);
	}

	@SuppressLint("HandlerLeak")
	Handler handler10 = new ImagePagerHandler(this);

	/**
	 * Each call starts a new SavePictureThread for the given page index.
	 */
	final void preloadImage(int item) {
		(new SavePictureThread(this, item)).start();
	}

	// shows the options dialog for the picture at the given position
	final void showMenuDialog(int item) {
		// The dialog gets handler10 and the page index, so its choice is delivered to this
		// activity's handler for that page.
		OptionDialog dialog = new OptionDialog(this, R.layout.dialog_message_muti, R.style.mdialog, handler10, 4, item,
				false);
		dialog.show();
	}

	final void closeWithAnimation() {
		finish();
		overridePendingTransition(R.anim.activity_no_anim, R.anim.pic_scale_decrease_out);
	}

	@Override
	public void onBackPressed() {
		closeWithAnimation();
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while the activity is flagged as being in the background.
		if (inBackground)
			return;

		switch (v.getId()) {
		case R.id.returnBtn:
			closeWithAnimation();
			break;
		case R.id.menuBtn:
			// The menu opens only when the current page's full image is already cached, so there
			// is a picture for the options to act on.
			if (getCurrentBitmap() != null) {
				showMenuDialog(pager.getCurrentItem());
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("dev-ImagePagerActivity", "------------------onCreate");

		app = (MyApplication) getApplication();

		setContentView(R.layout.image_pager_content);

		titleBarBg = (RelativeLayout) findViewById(R.id.titlebar_bg);

		returnButton = (MyButton) findViewById(R.id.returnBtn);
		returnButton.setOnClickListener(this);
		returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);

		titleText = (TextView) findViewById(R.id.title_text);

		menuButton = (MyButton) findViewById(R.id.menuBtn);
		menuButton.setOnClickListener(this);
		menuButton.setBtnSelector(R.drawable.menu_sel);
		menuButton.setEnabled(false);

		Bundle bundle = getIntent().getExtras();
		mode = bundle.getInt("imagesMode");
		position = bundle.getInt("imagesPosition");
		imageUrls = bundle.getStringArrayList("imagesUrl");
		thumbUrls = bundle.getStringArrayList("imagesThumbUrl");
		// A restored state overrides the extras, so after recreation the page saved in
		// onSaveInstanceState is shown, not the original start position.
		if (savedInstanceState != null) {
			mode = savedInstanceState.getInt("imagesMode");
			position = savedInstanceState.getInt("imagesPosition");
			imageUrls = savedInstanceState.getStringArrayList("imagesUrl");
			thumbUrls = savedInstanceState.getStringArrayList("imagesThumbUrl");
		}

		// Both lists are required. If either is missing, the activity finishes before the pager is
		// set, leaving pager null, and onSaveInstanceState allows for that.
		if (imageUrls == null || thumbUrls == null) {
			Log.e("dev-ImagePagerActivity", "------------error  imageList == null");
			finish();
			return;
		}

		pager = (HackyViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(this, this, imageUrls, thumbUrls));
		pager.setCurrentItem(position);

		pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		pageIndicator.setViewPager(pager);

		// Modes 0 and 1 show the images without chrome: the title bar and the indicator are made
		// invisible but still take up layout space.
		if (mode == 0 || mode == 1) {
			titleBarBg.setVisibility(View.INVISIBLE);
			findViewById(R.id.indicator).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w("dev-ImagePagerActivity", "-----------------------onDestroy");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (inBackground)
			return true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			// The menu key opens the dialog for the current page without the cache check that the
			// menu button applies.
			showMenuDialog(pager.getCurrentItem());
			break;
		default:
			return super.onKeyUp(keyCode, event);
		}

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w("dev-ImagePagerActivity", "-----------------------onResume");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("imagesMode", mode);
		// Saves the visible page when the pager exists; otherwise it saves the position read at
		// creation.
		outState.putInt("imagesPosition", pager != null ? pager.getCurrentItem() : position);
		outState.putStringArrayList("imagesUrl", imageUrls);
		outState.putStringArrayList("imagesThumbUrl", thumbUrls);
	}
}

/*
 * Shows one chat image full screen. onCreate reads "filePath", "fileUrl", "msg_id" and "isComMsg"
 * from the Intent; it finishes if the path or URL is empty, and otherwise loads the URL into a
 * PhotoView through Universal Image Loader while a progress layout shows. ImageLoadListener and
 * ImageProgressListener report back to this screen. saveImage shows a non-cancelable wait dialog
 * and starts ImageSaveThread, and showSaveResult shows an option dialog that reports through the
 * handler.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.dralatro.Q.babyplan.dialogs.OptionDialog;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.photoview.PhotoView;

import java.io.File;

public class ChattingImageActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "dev-"
			+ ChattingImageActivity.class.getSimpleName();
	private String fileUrl;
	String filePath;
	long msgId;
	boolean isComMessage;

	PhotoView photoView;
	RelativeLayout progressLayout;
	View clickView;
	/**
	 * Recycled in onDestroy unless it is already recycled.
	 */
	Bitmap bitmap;

	WarnDialog saveDialog;
	/**
	 * 0 until saveImage sets it to 1; at 1, onDestroy deletes the download-directory file named
	 * md5(filePath) + ".png".
	 */
	int saveState = 0;

	@SuppressLint("HandlerLeak")
	Handler handler = new ChatImageHandler(this);

	private void loadImage() {
		ImageLoader imageLoader = ImageLoader.getInstance();

		// The same transparent drawable covers loading, empty URI and failure; images are cached
		// on disk but not in memory, and a radius of 0 applies no rounding.
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.head_transparent)
				.showImageForEmptyUri(R.drawable.head_transparent)
				.showImageOnFail(R.drawable.head_transparent).cacheInMemory(false).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		imageLoader.displayImage(fileUrl, photoView, options,
				new ImageLoadListener(this), new ImageProgressListener(this));
	}

	final void saveImage(int duration) {
		saveState = 1;
		// The wait dialog cannot be cancelled, so it stays up while ImageSaveThread runs.
		saveDialog = new WarnDialog(this, R.layout.dialog_remind,
				R.style.mdialog, R.string.save_pic_ing,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		saveDialog.setCancelable(false);
		saveDialog.show();

		new ImageSaveThread(this).start();
	}

	final void showSaveResult(int res) {
		// Passes res to the dialog under code 4 so the handler can tell the save result apart.
		new OptionDialog(this, R.layout.dialog_message_muti, R.style.mdialog,
				handler, 4, res, false)
				.show();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "------------------onCreate");
		Intent i = getIntent();

		filePath = i.getStringExtra("filePath");
		fileUrl = i.getStringExtra("fileUrl");
		msgId = i.getLongExtra("msg_id", -1);
		isComMessage = i.getBooleanExtra("isComMsg", false);

		setContentView(R.layout.image_pager_item);
		photoView = (PhotoView) findViewById(R.id.image);
		photoView.setVisibility(View.INVISIBLE);
		progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
		progressLayout.setVisibility(View.VISIBLE);
		clickView = findViewById(R.id.click_view);
		clickView.setOnClickListener(this);

		// Both extras are required; if either is empty the screen closes before any load.
		if (CommonUtils.isNullOrText(filePath)
				|| CommonUtils.isNullOrText(fileUrl)) {
			finish();
		} else {
			loadImage();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w(TAG, "-----------------------onDestroy");
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}

		// The deletion runs only once saveImage has set saveState to 1.
		if (saveState == 1) {
			String saveName = MyApplication.getDownloadDir()
					+ CommonUtils.md5(filePath) + ".png";
			File file = new File(saveName);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w(TAG, "-----------------------onResume");
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		// While inBackground is set every key-up is consumed; otherwise keys get the default
		// handling.
		if (inBackground) {
			ret = true;
		} else {
			switch (keyCode) {
			default:
				ret = super.onKeyUp(keyCode, event);
				break;
			}
		}
		return ret;
	}

	@Override
	public void onBackPressed() {
		close();
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored while inBackground; the image area and the return button both close.
		if (!inBackground) {
			switch (v.getId()) {
			case R.id.click_view:
			case R.id.returnBtn:
				close();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Finishes with no enter animation and a scale-down exit.
	 */
	final void close() {
		finish();
		overridePendingTransition(R.anim.activity_no_anim,
				R.anim.pic_scale_decrease_out);
	}
}

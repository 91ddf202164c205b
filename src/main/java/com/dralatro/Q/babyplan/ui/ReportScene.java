/*
 * Shows one report in detail: a date title, its text, an optional advice line, a thumbnail and a
 * full picture, all taken from intent extras. onCreate sizes both image views, clears imageLoaded
 * and starts loading; saving to the download folder and sharing are refused while imageLoaded is
 * false. Sharing first writes the picture to the cache directory on a SaveBitmapThread and sets
 * the inherited inBackground flag, which makes onClick and onKeyUp ignore input. The option and
 * confirm dialogs and every save thread receive handler18.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.OptionDialog;
import com.dralatro.Q.babyplan.dialogs.SaveBitmapThread;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.platformshare.PlatformConstants;

/**
 * 显示报告详情的类
 * 
 */
public class ReportScene extends BaseActivity implements View.OnClickListener {

	private int listId;
	/**
	 * List position from the intent, -1 when missing; passed to both dialogs.
	 */
	private int position;
	private int rId;
	/**
	 * Source of the month and day shown as the title.
	 */
	private long timestamp;
	/**
	 * Falls back to the followed child from UserAccount when the extra is missing or empty.
	 */
	private String nickName;
	
	/**
	 * Thumbnail size from the intent; imageWidth and imageHeight are the scaled size applied to
	 * both image views.
	 */
	private int thumbWidth;
	private int thumbHeight;
	private int imageWidth;
	private int imageHeight;
	
	private String thumbUrl;
	String picUrl;
	private String txt;
	private String reportParam;
	
	private RelativeLayout rootLayout; // 使用RelativeLayout 来存放信息，并实现自由的布局
	RelativeLayout thumbLayout;
	RelativeLayout progressLayout;
	private ImageView thumbImage;
	ImageView picImage;
	private TextView titleText;
	private TextView descriptionText;
	private MyButton backButton;
	private MyButton menuButton;

	/**
	 * Cleared in onCreate before loading starts; read by save, share and the option dialog.
	 */
	boolean imageLoaded;
	
	/**
	 * Cache path of the picture to share; stays empty until prepareShareImage runs with a loaded
	 * image.
	 */
	private String savedPath = "";
	/**
	 * While true, prepareShareImage starts no thread and savedPath keeps its earlier value.
	 */
	boolean saving = false;
	private MyApplication app;

	@SuppressLint("HandlerLeak")
	private Handler handler18 = new ReportHandler(this);

	private void loadImages() {  // 根据地址加载缩略图和大图
		// The thumbnail URL is prefixed with uploadBaseUrl, while the full picture passes picUrl
		// unchanged with placeholder and error drawables and reports to ReportImageLoadListener.
		String url = ApiConstants.uploadBaseUrl + thumbUrl;
		ImageLoader.getInstance().displayImage(url, thumbImage, app.defaultOptions);
		BabyApi.getInstance(this).displayImage(picImage, 0, 0, picUrl, R.drawable.pic_default_b, R.drawable.pic_error_b, new ReportImageLoadListener(this));
	}

	final void saveImage() { // 点击保存相册的方法
		// Without a loaded picture only a toast is shown and no thread starts.
		if (!imageLoaded) {
			ToastUtils.showToast(this, getString(R.string.save_pic_fail_down_fail), Toast.LENGTH_LONG);
		} else { 
			// Writes to the download directory under the name from getImageFileName.
			new SaveBitmapThread(this, handler18, com.a.a.b.d.g.b(BabyApi.buildSignedRequest(picUrl), 0, 0),
					MyApplication.getDownloadDir(), CommonUtils.getImageFileName(picUrl), true, 0)
					.start();
		}
	}

	private void prepareShareImage() { // 从缓存中获取图片，并进行保存到本地
		if (imageLoaded && !saving) {
			// savedPath is set before the thread starts, so shareImage can pass it on at once even
			// though the file is written later.
			savedPath = MyApplication.getCommonCacheDir() + CommonUtils.toImageName(picUrl);
			new SaveBitmapThread(this, handler18, com.a.a.b.d.g.b(BabyApi.buildSignedRequest(picUrl), 0, 0),
					MyApplication.getCommonCacheDir(), CommonUtils.toImageName(picUrl),
					false, 1032).start();
		}
	}

	final void share() {   // 使用第三方提供的分享的接口进行分享
		if (!imageLoaded) {
			ToastUtils.showToast(this, getString(R.string.share_pic_fail_down_fail), Toast.LENGTH_LONG);
		} else { // 到达第三方的分享界面
			shareImage(); // 分享图片
		}
	}
	
	private void shareImage() { // 只分享图片 并且定制的为Activity的Url
		// Set before opening the share screen, so clicks and the menu key are ignored from here
		// on.
		inBackground = true;
		prepareShareImage();

		int type = 1;
		// Share type 1 with the cached picture path, the fixed activity URL and a fixed caption.
		Navigator.openPlatformShare(ReportScene.this, type, savedPath, PlatformConstants.activityUrl, "", "乐学萌宝秀活动现场");
	}
	
	final void showWarnDialog(){
		ConfirmDialog dialog = new ConfirmDialog(this, R.layout.dialog_warn, R.style.mdialog, handler18, 21, position);
        dialog.show();
	}

	private void showMessageDialog() { // 点击menu 出现的Dialog
		// imageLoaded is handed to the dialog along with handler18 and the position.
		OptionDialog dialog = new OptionDialog(this, R.layout.dialog_message_muti, R.style.mdialog, handler18, 2, position, imageLoaded);
		dialog.show();
	}

	final void closeWithAnimation() {
		this.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public void onBackPressed() {
		closeWithAnimation();
	}

	@Override
	public void onClick(View v) {
		// Taps are dropped while inBackground is set.
		if (!inBackground) {
			switch (v.getId()) {
			case R.id.returnBtn: // 向前返回功能
				closeWithAnimation();
				break;
			case R.id.menuBtn: // 显示菜单对话框
				showMessageDialog();
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w("lqn-ReportScene", "-----------------------onDestroy");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w("lqn-ReportScene", "--------------------------onCreate");
		app = (MyApplication) getApplication();

		// Inherited flag, set before the layout is inflated.
		initialized = true;
		setContentView(R.layout.report_scene);
		
		backButton = (MyButton) findViewById(R.id.returnBtn);
		backButton.setOnClickListener(this);
		backButton.setStateBackground(R.drawable.back0, R.drawable.back1);
		titleText = (TextView) findViewById(R.id.title_text);
		
		menuButton = (MyButton) findViewById(R.id.menuBtn);
		menuButton.setOnClickListener(this);
		menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);

		descriptionText = (TextView) findViewById(R.id.txt);
		rootLayout = (RelativeLayout) findViewById(R.id.relativelayout_id);
		thumbLayout = (RelativeLayout) findViewById(R.id.thumb_layout);
		progressLayout = (RelativeLayout) findViewById(R.id.spec_progressbar_layout);
		thumbImage = (ImageView) findViewById(R.id.thumb);
		picImage = (ImageView) findViewById(R.id.pic);
		rootLayout.setOnClickListener(new ReportSendClickListener(this));
		SlidReturnLayout slid = (SlidReturnLayout) findViewById(R.id.slidreturn_layout);
		slid.setSlidReturn(new ReportRetryListener(this));

		Intent intent = getIntent();
		listId = intent.getIntExtra("listId", -1);
		position = intent.getIntExtra("position", -1);
		rId = intent.getIntExtra("rId", -1);
		timestamp = intent.getLongExtra("time", 0);
		nickName = intent.getStringExtra("nickName");
		if (CommonUtils.isNullOrText(nickName)) {
			nickName = UserAccount.getInstance(this).getRegardBaby();
		}
        thumbWidth = intent.getIntExtra("thumbWidth", 0);
        thumbHeight = intent.getIntExtra("thumbHeight", 0);

        /**
         * 根据  拉伸的因子  判断缩放后的宽度和高度
         */
        int[] out = MyApplication.computeScaledSize(thumbWidth, thumbHeight, 1.0F);
        imageWidth = out[0];
        imageHeight = out[1];

        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(imageWidth, imageHeight);  // 使用自有的尺寸
        picImage.setLayoutParams(lParams);
        thumbImage.setLayoutParams(lParams);

		picUrl = intent.getStringExtra("picUrl");
		thumbUrl = intent.getStringExtra("thumbUrl");
		txt = intent.getStringExtra("txt");
		reportParam = intent.getStringExtra("reportParam");
		int type = intent.getIntExtra("type", 0);

		// 设置描述文字
		descriptionText.setText(txt);
		TextView sview = (TextView) this.findViewById(R.id.suggest);
		String sugg = MyApplication.formatAdvice(type, nickName,
				MyApplication.useAdvice1, MyApplication.testAdvice6,
				MyApplication.testAdvice7, MyApplication.testAdvice8,
				MyApplication.testAdvice9, MyApplication.testAdvice10,
				reportParam);
		// Advice is shown only when the formatted text is non-empty and type is non-zero;
		// otherwise the view keeps its layout visibility.
		if (!CommonUtils.isNullOrText(sugg) && type != 0) {
			sview.setText(sugg);
			sview.setVisibility(View.VISIBLE);
		}

		// Elements 1 and 2 go before 月 and 日, so parts whose second and third entries are 5 and 3
		// give the title 5月3日.
		int[] date = CommonUtils.splitDateParts(timestamp);
		String title = date[1] + "月" + date[2] + "日";
		titleText.setText(title);
		imageLoaded = false;
		loadImages();	
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// b starts true, so while inBackground every key-up is consumed without reaching super.
		boolean b = true;
		if (!inBackground) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				showMessageDialog();
				break;
			default:
				b = super.onKeyUp(keyCode, event);
				break;
			}
		}
		return b;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w("lqn-ReportScene", "-----------------------onResume");
	}
}

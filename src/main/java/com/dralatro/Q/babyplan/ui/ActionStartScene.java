/*
 * Shows the detail page for one activity. onCreate reads the list and activity ids from the
 * launching Intent, sizes the two picture slots and requests the activity record. The callback
 * hands the JSON response to bindActionInfo, which fills the text views, starts the poster,
 * picture and sound loads, and then reveals the scroll content. Listener, callback and handler
 * objects are built around this screen and reach back into its package-level fields and methods
 * such as enableHorn, imageReady and loadFailed. The horn toggles a MediaPlayer over the
 * downloaded sound file, pausing the screen stops playback, and sharing is refused until
 * imageReady is true.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.OptionDialog;
import com.dralatro.Q.babyplan.dialogs.SaveBitmapThread;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.platformshare.PlatformConstants;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

public class ActionStartScene extends BaseActivity implements View.OnClickListener {
	/**
	 * Remote sound URL from "content_snd"; it is empty when the record has none, and then no
	 * download starts.
	 */
	private String contentSound;

	private MyApplication app;

	private MyButton returnButton, menuButton;
	private TextView titleText;
	ImageView hornView;
	private RelativeLayout loadLayout, posterLayout, posterProgressLayout,
			actionLayout, actionProgressLayout;
	RelativeLayout posterThumbLayout, actionThumbLayout;
	ImageView posterPic, actionPic;

	/**
	 * Both come from Intent extras and default to -1 when absent; actionId keys the record request
	 * and the share link.
	 */
	int listId, actionId;
	String posterUrl, contentPic;

	int tipCount;
	/**
	 * Only while this is true does a tap on the loading layout retry the request; onClick clears
	 * it before retrying.
	 */
	boolean loadFailed = false;

	private String pendingText = "";

	private String actionName;

	/**
	 * Set only by enableHorn; onClick ignores horn taps until then.
	 */
	private boolean hornEnabled;
	/**
	 * Both are reset in onCreate before the request; imageReady gates sharing and is passed to the
	 * menu dialog.
	 */
	boolean imageReady,
			hasLoaded;

	/**
	 * Cache path the sound is downloaded to and played from; it stays "" when there is no sound.
	 */
	private String localSoundPath = "";
	/**
	 * Cache path handed to the share screen; downloadShareImage fills it from the poster URL.
	 */
	private String sharePicPath = "";
	MediaPlayer player;
	/**
	 * Static, so the running horn animation is shared by every instance of this screen; stopSound
	 * stops and clears it.
	 */
	public static AnimationDrawable hornAnimation = null;
	long lastTime;
	private boolean unusedFlag = false;

	/**
	 * downloadShareImage starts a save only while this is false.
	 */
	boolean downloading = false;

	/**
	 * Receives results from the dialogs and the save thread, which are created with codes 21
	 * (warn), 12 (menu) and 1032 (save).
	 */
	@SuppressLint("HandlerLeak")
	Handler handler3 = new ActionStartHandler(this);

	/**
	 * Called from onCreate and from the retry tap; ActionStartCallback receives the response for
	 * actionId.
	 */
	private void loadActionInfo() {
		BabyApi.getInstance(this).getUserRecord(actionId,
				new ActionStartCallback(this));
	}

	/**
	 * Index 0 opens the poster and index 1 the content picture; an empty chosen URL or any other
	 * index returns without opening anything.
	 */
	final void share(int index) {
		if (index == 0 && CommonUtils.isNullOrText(posterUrl)) {
			return;
		} else if (index == 1 && CommonUtils.isNullOrText(contentPic)) {
			return;
		}
		// The poster always comes first, so with both URLs present and index 1 the list is
		// [poster, picture] and the pager opens on the picture.
		ArrayList<String> tempList = new ArrayList<String>(),
				tempList2 = new ArrayList<String>();
		if (index == 0) {
			tempList.add(posterUrl);
			tempList2.add(posterUrl);
			if (!CommonUtils.isNullOrText(contentPic)) {
				tempList.add(contentPic);
				tempList2.add(contentPic);
			}
		} else if (index == 1) {
			if (!CommonUtils.isNullOrText(posterUrl)) {
				tempList.add(posterUrl);
				tempList2.add(posterUrl);
			}
			tempList.add(contentPic);
			tempList2.add(contentPic);
		} else {
			return;
		}
		resumed = false;
		Navigator.openImagePager(this, 1, tempList, index, tempList2);
	}

	/**
	 * Expects a JSONObject holding "action_info"; optString yields "" for missing keys, which is
	 * what makes the loaders below hide empty sections.
	 */
	final void bindActionInfo(Object object) {
		JSONObject responseObject = (JSONObject) object;
		JSONObject jsonObj = responseObject.optJSONObject("action_info");
		actionName = jsonObj.optString("action_name");
		String content = jsonObj.optString("content_text");
		// Missing times default to 0 before formatting.
		long getTime = jsonObj.optLong("start_time", 0), endTime = jsonObj
				.optLong("end_time", 0);
		String timeStr = CommonUtils.formatChineseDate(getTime), endTimeStr = CommonUtils
				.formatChineseDate(endTime);
		contentPic = jsonObj.optString("content_pic");
		contentSound = jsonObj.optString("content_snd");
		posterUrl = jsonObj.optString("action_poster");
		String awardText = jsonObj.optString("award_text");
		boolean isJoin = jsonObj.optBoolean("is_join"), isLiving = jsonObj
				.optBoolean("is_living");

		TextView nameTextView = (TextView) findViewById(R.id.action_name);
		nameTextView.setText(actionName);
		TextView textViewTextView = (TextView) findViewById(R.id.action_content);
		textViewTextView.setText(content);
		TextView timeTextView = (TextView) findViewById(R.id.action_time);
		timeTextView.setText(getString(R.string.action_time) + timeStr
				+ getString(R.string.DATE_TO) + endTimeStr);
		TextView awardTextView = (TextView) findViewById(R.id.action_award);
		awardTextView.setText(getString(R.string.action_award) + awardText);

		// These run after the URL fields are assigned because each loader reads them.
		loadPoster();
		loadActionPicture();
		loadSound();

		// The content is shown and the spinner hidden only once binding has finished.
		findViewById(R.id.scroll_id).setVisibility(View.VISIBLE);
		loadLayout.setVisibility(View.GONE);
	}

	/**
	 * With no poster URL the whole poster block is hidden; otherwise the image loads with default
	 * and error drawables, and PrimaryImageListener gets the outcome.
	 */
	private void loadPoster() {
		if (CommonUtils.isNullOrText(posterUrl)) {
			posterLayout.setVisibility(View.GONE);
		} else {
			BabyApi.getInstance(this).displayImage(posterPic, 0, 0, posterUrl,
					R.drawable.pic_default_b, R.drawable.pic_error_b,
					new PrimaryImageListener(this));
		}
	}

	/**
	 * Same pattern as loadPoster for the content picture, reporting to SecondaryImageListener.
	 */
	private void loadActionPicture() {
		if (CommonUtils.isNullOrText(contentPic)) {
			actionLayout.setVisibility(View.GONE);
		} else {
			BabyApi.getInstance(this).displayImage(actionPic, 0, 0, contentPic,
					R.drawable.pic_default_b, R.drawable.pic_error_b,
					new SecondaryImageListener(this));
		}
	}

	/**
	 * Downloads the activity's sound into the cache folder, as SoundDetail does; the callback posts
	 * 1010 (enable the horn) or 1011 (hide it) to handler3. Without a sound the horn stays disabled.
	 */
	private void loadSound() {
		// With no sound, localSoundPath stays "" and the horn keeps the disabled state set in
		// onCreate.
		if (!CommonUtils.isNullOrText(contentSound)) {
			// The file name comes from the URL through getAudioFileName, placed under the shared
			// cache directory.
			localSoundPath = MyApplication.getCommonCacheDir() + CommonUtils.getAudioFileName(contentSound);
			BabyApi.getInstance(this).downloadFile(contentSound, localSoundPath, new ActionSoundCallback(this));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w("dev-ActionStartScene", "--------------------------onCreate");
		app = (MyApplication) getApplication();
		initialized = true;
		setContentView(R.layout.actionstart_scene);
		returnButton = (MyButton) findViewById(R.id.returnBtn);
		returnButton.setOnClickListener(this);
		returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);
		titleText = (TextView) findViewById(R.id.title_text);
		menuButton = (MyButton) findViewById(R.id.menuBtn);
		menuButton.setOnClickListener(this);
		menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);

		titleText.setText(R.string.action_detail);
		((Button) findViewById(R.id.action_scene)).setOnClickListener(this);

		loadLayout = (RelativeLayout) findViewById(R.id.load_layout);
		loadLayout.setOnClickListener(this);
		hornView = (ImageView) findViewById(R.id.horn);
		hornView.setOnClickListener(this);

		posterLayout = (RelativeLayout) findViewById(R.id.posterlayout_id);
		posterThumbLayout = (RelativeLayout) findViewById(R.id.posterthumb_layout);
		posterProgressLayout = (RelativeLayout) findViewById(R.id.poster_progressbar_layout);
		posterPic = (ImageView) findViewById(R.id.poster_pic);
		posterLayout
				.setOnClickListener(new ActionStartFirstClickListener(this));

		actionLayout = (RelativeLayout) findViewById(R.id.actionlayout_id);
		actionThumbLayout = (RelativeLayout) findViewById(R.id.actionthumb_layout);
		actionProgressLayout = (RelativeLayout) findViewById(R.id.action_progressbar_layout);
		actionPic = (ImageView) findViewById(R.id.action_pic);
		actionLayout
				.setOnClickListener(new ActionStartSecondClickListener(this));

		// computeScaledSize returns {width, height}; the poster slot scales from a 495×150 base
		// and the picture slot from 480×300, both at factor 1.0.
		int[] curSize = MyApplication.computeScaledSize(495, 150, 1.0f);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				curSize[0], curSize[1]);
		posterPic.setLayoutParams(lp);
		curSize = MyApplication.computeScaledSize(480, 300, 1.0f);
		lp = new RelativeLayout.LayoutParams(curSize[0], curSize[1]);
		actionPic.setLayoutParams(lp);

		SlidReturnLayout layout = (SlidReturnLayout) findViewById(R.id.slidreturn_layout);
		layout.setSlidReturn(new ActionStartRefreshListener(this));

		Intent i = getIntent();
		listId = i.getIntExtra("listId", -1);
		actionId = i.getIntExtra("aId", -1);

		// The horn stays disabled until the sound download enables it.
		hornView.setEnabled(false);
		imageReady = false;
		hasLoaded = false;
		loadActionInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w("dev-ActionStartScene", "-----------------------onDestroy");

		// Frees the player if a sound is still held when the screen is destroyed.
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret;
		// While clicks are not allowed every key-up is consumed; the menu key opens the same
		// dialog as the menu button.
		if (!isClickAllowed()) {
			ret = true;
		} else {
			switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				showMenuDialog();
				ret = true;
				break;
			default:
				ret = super.onKeyUp(keyCode, event);
				break;
			}
		}
		return ret;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Releases the player and resets the horn so playback does not continue behind another
		// screen.
		stopSound();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w("dev-ActionStartScene", "-----------------------onResume");
	}

	@Override
	public void onClick(View v) {
		if (!isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
		case R.id.load_layout:
			// Taps do nothing unless the last load failed; a retry shows the progress bars again
			// and hides the error picture.
			if (loadFailed) {
				loadFailed = false;
				findViewById(R.id.load_progressbar0).setVisibility(View.VISIBLE);
				findViewById(R.id.load_progressbar1).setVisibility(View.VISIBLE);
				findViewById(R.id.load_error_pic).setVisibility(View.INVISIBLE);
				loadActionInfo();
			}
			break;
		case R.id.horn:
			// The horn acts as a toggle: stop while playing, otherwise play.
			if (hornEnabled) {
				if (player != null && player.isPlaying()) {
					stopSound();
				} else {
					playSound();
				}
			}
			break;
		case R.id.returnBtn:
			exit();
			break;
		case R.id.menuBtn:
			showMenuDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Both the view state and the flag are set; onClick checks the flag.
	 */
	final void enableHorn() {
		hornView.setEnabled(true);
		hornEnabled = true;
	}

	/**
	 * After starting playback it attaches the completion listener and swaps the horn background
	 * for the playhorn animation; any exception is printed and the horn keeps its current look.
	 */
	private void playSound() {
		File file = new File(localSoundPath);
		if (player != null) {
			player.release();
		} else {
			player = new MediaPlayer();
		}
		try {
			player.setDataSource(file.getAbsolutePath());
			player.prepare();
			player.start();
			player.setOnCompletionListener(new MediaCompletionListener(this));
			hornView.setBackgroundResource(R.anim.playhorn);
			hornAnimation = (AnimationDrawable) hornView.getBackground();
			hornAnimation.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each part is null-checked, so it can run with no player or animation; the idle horn drawable
	 * is looked up by the name "item_horn_p4".
	 */
	private void stopSound() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		if (hornAnimation != null) {
			hornAnimation.stop();
			hornAnimation = null;
		}
		hornView.setBackgroundResource(MyApplication.getDrawableId(this,
				"item_horn_p4"));
	}

	/**
	 * Until imageReady is set, a toast reports that the picture is not available instead of
	 * sharing.
	 */
	final void onShareClick() {
		if (!imageReady) {
			ToastUtils.showToast(this,
					getString(R.string.share_pic_fail_down_fail),
					1);
		} else {
			doShare();
		}
	}

	/**
	 * Sets inBackground, starts saving the poster, then opens share type 2 with sharePicPath, the
	 * link built from actionId and text built from actionName.
	 */
	private void doShare() {
		inBackground = true;
		downloadShareImage();

		Navigator.openPlatformShare(ActionStartScene.this, 2, sharePicPath,
				PlatformConstants.getActivityUrl(actionId),
				PlatformConstants.getActionShareText(actionName),
				"星光萌宝秀活动现场");
	}

	private void downloadShareImage() {
		if (imageReady && !downloading) {
			// The path is built from the same cache directory and toImageName result that the save
			// thread receives, so the share screen points at the file being written.
			sharePicPath = MyApplication.getCommonCacheDir()
					+ CommonUtils.toImageName(posterUrl);
			new SaveBitmapThread(this, handler3, com.a.a.b.d.g.b(
					BabyApi.buildSignedRequest(posterUrl), 0, 0),
					MyApplication.getCommonCacheDir(),
					CommonUtils.toImageName(posterUrl), false, 1032).start();

		}
	}

	/**
	 * The warn dialog reports to handler3 with code 21 and the current tipCount.
	 */
	final void showWarnDialog() {
		new ConfirmDialog(this, R.layout.dialog_warn, R.style.mdialog,
				handler3, 21, tipCount).show();
	}

	/**
	 * The menu reports to handler3 with code 12; imageReady is passed to the dialog.
	 */
	private void showMenuDialog() {
		new OptionDialog(this, R.layout.dialog_message_muti, R.style.mdialog,
				handler3, 12, tipCount, imageReady).show();
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	/**
	 * Shared by the return button and back press; it finishes the screen with a slide-right
	 * transition.
	 */
	final void exit() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}

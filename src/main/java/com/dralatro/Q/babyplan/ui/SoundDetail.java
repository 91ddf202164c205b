/*
 * Shows one sound message (a date title, its text and an avatar image) and plays its audio from a
 * local cache file, downloading the file first when the cache copy is missing or empty.
 * downloadState starts at loading and ends at success or failed; only prepareSound sets success,
 * and only after the MediaPlayer has accepted the file. Playing, sharing and setting a ringtone
 * all check that state first. While audio plays, a Timer drives progress updates, and results from
 * downloads, the seek bar and dialogs come back through helper classes and the handler, each of
 * which receives this activity. Pausing the activity stops playback, and destroying it releases
 * the player.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.OptionDialog;
import com.dralatro.Q.babyplan.dialogs.RingtoneSetter;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.FileUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.MySeekBar;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.Q.platformshare.PlatformConstants;
import com.tencent.stat.g;

import java.io.File;
import java.util.Properties;
import java.util.Timer;

public class SoundDetail extends BaseActivity implements View.OnClickListener {


	final private int HANDLER_CODE = 117;
	int position;
	boolean pageStarted;
	/**
	 * True when the sound came from the cache. prepareSound uses it to allow one re-download of a
	 * cached file that fails to play, and clears it before retrying so a second failure ends in
	 * the failed state.
	 */
	private boolean soundDownloaded;

	int listId;
	private MyButton returnButton;
	private TextView dateText;
	private MyButton menuButton;
	CheckBox hornPlay;
	MySeekBar soundSeekBar;
	private TextView timeCount;
	private TextView timeSum;

	private MyApplication app;
	private TextView contentText;

	private ImageView picture;
	MediaPlayer player;
	private Timer progressTimer;

	/**
	 * Values stored in downloadState: loading until prepareSound runs, then success or failed.
	 */
	private final int HANDLER_DOWNLOAD_SUCCESS = 1010;
	private final int HANDLER_DOWNLOAD_FAILED = 1011;
	private final int HANDLER_DOWNLOAD_LOADING = 1009;

	int downloadState;
	boolean isPlaying;
	private int soundLength;
	private String soundUrl;

	private String avatarUrl;
	private long time;

	private String txt;

	private String actionName = "";
	private int joinNumber;

	private int activityId;
	private String localPath;

	@SuppressLint("HandlerLeak")
	Handler handler = new SoundDetailHandler(this);

	/**
	 * Loads localPath into the player. On success it shows the total time, sets the seek bar
	 * maximum to the duration in milliseconds and unlocks dragging. For example, a 65000 ms clip
	 * gives setMax(65000), so seek bar positions map directly to player positions.
	 */
	final void prepareSound() {
		File localFile = new File(localPath);
		if (player != null) {
			player.reset();
		}
		try {
			player.setDataSource(localFile.getAbsolutePath());
			player.prepare();
		} catch (Exception e) {
			e.printStackTrace();
			// The bad file is deleted so that a later loadSound no longer treats it as cached.
			FileUtils.deleteFile(this, localPath, true);

			// A cached file that cannot be played is downloaded once more
			if (soundDownloaded) {
				soundDownloaded = false;
				downloadSound();
				return;
			}

			// A freshly downloaded file that cannot be played is marked failed with no further
			// retry.
			downloadState = HANDLER_DOWNLOAD_FAILED;
			return;
		}

		String info = CommonUtils.formatDuration(player.getDuration());
		timeSum.setText(info);

		int duration = player.getDuration();
		soundSeekBar.setMax(duration);

		downloadState = HANDLER_DOWNLOAD_SUCCESS;
		soundSeekBar.setNoPull(false);
	}

	private void downloadSound() {
		BabyApi.getInstance(this).downloadFile(soundUrl, localPath, new SoundDownloadCallback(this));
	}

	/**
	 * Loads the avatar into the image view from a URL built from a user value, keyed by the
	 * regard-baby id plus the server name. The cache path is derived from soundUrl, so the same
	 * URL always maps to the same local file.
	 */
	private void loadSound() {
		String headName = MyApplication.getInstance().getUserValue(SoundDetail.this, String.valueOf(UserAccount.getInstance(SoundDetail.this).getRegardBaby())
				+ CommonUtils.getServerAtName(SoundDetail.this));
		StringBuilder url = new StringBuilder();
		url.append(ApiConstants.userBaseUrl);
		url.append(headName);
		url.append("?avatarScene=");
		url.append("showSound");

		ImageLoader.getInstance().displayImage(url.toString(), picture, app.headOptions);

		localPath = MyApplication.getCommonCacheDir() + CommonUtils.getAudioFileName(soundUrl);

		File localSoundFile = new File(localPath);
		// A zero-length file counts as absent, so an empty leftover triggers a download instead of
		// a prepare.
		if (localSoundFile.exists() && localSoundFile.length() != 0) {
			soundDownloaded = true;
			prepareSound();
		} else {
			downloadSound();
		}
	}

	final void updateTimeCount(int progress) {
		String text = CommonUtils.formatDuration(progress);
		timeCount.setText(text);
	}

	@Override
	public void onBackPressed() {
		closeActivity();

	}

	@Override
	public void onClick(View v) {
		if (!isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
		case R.id.horn_play:
			onHornClick(v);
			break;
		case R.id.returnBtn:
			closeActivity();
			break;
		case R.id.menuBtn:
			showMenuDialog();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG, "--------------------------onCreate");

		Properties prop = new Properties();
		prop.setProperty("SoundDetail", "SoundDetail");
		g.a(SoundDetail.this, "showSoundDetail", prop);

		app = (MyApplication) getApplication();
		initialized = true;
		setContentView(R.layout.sound_message_detail);

		returnButton = (MyButton) findViewById(R.id.returnBtn);
		returnButton.setOnClickListener(this);
		returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);

		dateText = (TextView) findViewById(R.id.title_text);

		menuButton = (MyButton) findViewById(R.id.menuBtn);
		menuButton.setOnClickListener(this);
		menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);

		contentText = (TextView) findViewById(R.id.txt);
		picture = (ImageView) findViewById(R.id.pic);

		hornPlay = (CheckBox) findViewById(R.id.horn_play);
		soundSeekBar = (MySeekBar) findViewById(R.id.sound_seekbar);
		timeSum = (TextView) findViewById(R.id.time_sum);
		timeCount = (TextView) findViewById(R.id.time_count);

		hornPlay.setOnClickListener(this);
		soundSeekBar.setOnSeekBarChangeListener(new SoundSeekBarListener(this));
		
		SlidReturnLayout slidReturnLayout = (SlidReturnLayout) findViewById(R.id.slidreturn_layout);
		slidReturnLayout.setSlidReturn(new SoundDetailRetryListener(this));


		Intent intent = getIntent();
		actionName = intent.getStringExtra("actionName");
		// Missing integer extras become -1, and a missing time becomes 0.
		joinNumber = intent.getIntExtra("joinNumber", -1);
		activityId = intent.getIntExtra("aId", -1);
		listId = intent.getIntExtra("listId", -1);
		position = intent.getIntExtra("position", -1);

		time = intent.getLongExtra("time", 0);
		txt = intent.getStringExtra("txt");

		contentText.setText(txt);

		int timeParts[] = CommonUtils.splitDateParts(time);
		// The title joins elements 1 and 2 of the split date with the month and day characters.
		String dateTxt = timeParts[1] + "月" + timeParts[2] + "日";
		dateText.setText(dateTxt);

		soundUrl = intent.getStringExtra("soundUrl");
		avatarUrl = intent.getStringExtra("avatarUrl");
		soundLength = intent.getIntExtra("soundLength", 0);

		isPlaying = false;
		downloadState = HANDLER_DOWNLOAD_LOADING;
		// Dragging stays locked while loading; prepareSound unlocks it.
		soundSeekBar.setNoPull(true);

		// The player must exist before loadSound, because the cached branch calls prepareSound
		// synchronously.
		player = new MediaPlayer();


		loadSound();
		// This runs after loadSound because localPath is only assigned there.
		MyApplication.scanFileIfExists(SoundDetail.this, localPath);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w(TAG, "-----------------------onDestroy");

		stopProgressTimer();
		if (player != null) {
			// Setting the player to null after release makes the later null checks skip it.
			player.release();
			player = null;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if (!isClickAllowed()) {
			// Returning true consumes the key while clicks are blocked.
			return true;
		}
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			showMenuDialog();
			break;
		default:
			return super.onKeyUp(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.w(TAG, "-----------------------onPause");
		pausePlayback();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w(TAG, "-----------------------onResume");
	}



	/**
	 * The checkbox state after the click is the state the user wants. Checking it is undone, with
	 * a toast, while the sound is loading, after a failure, or when the file has vanished.
	 * Playback starts only when it is not already running, and the progress timer starts just
	 * before the player does.
	 */
	private void onHornClick(View v) {
		CheckBox checkBox = (CheckBox) v;
		if (checkBox.isChecked()) {
			if (downloadState == HANDLER_DOWNLOAD_LOADING) {
				checkBox.setChecked(false);
				Navigator.showToast(SoundDetail.this, getString(R.string.downing_sound_wait));
				return;

			} else if (downloadState == HANDLER_DOWNLOAD_FAILED) {
				checkBox.setChecked(false);
				Navigator.showToast(SoundDetail.this, getString(R.string.down_sound_fail));
				return;
			}

			File localSoundFile = new File(localPath);
			if (!localSoundFile.exists()) {
				checkBox.setChecked(false);
				Navigator.showToast(SoundDetail.this, getString(R.string.no_sound_file));
				return;
			}
			if (player != null && !isPlaying) {
				startProgressTimer();
				player.start();
				isPlaying = true;
				player.setOnCompletionListener(new PlaybackCompletionListener(this));
				Properties prop = new Properties();
				prop.setProperty("SoundDetail", "SoundDetail");
				g.a(SoundDetail.this, "clickPlaySound", prop);
			}
		} else {
			if (player != null) {
				player.pause();
				isPlaying = false;
			}
			stopProgressTimer();

		}

	}

	/**
	 * Called from onPause. It also unchecks the horn so the button matches the paused player.
	 */
	private void pausePlayback() {
		if (player != null && isPlaying) {
			player.pause();
			isPlaying = false;
		}
		stopProgressTimer();
		hornPlay.setChecked(false);
	}

	/**
	 * Copies the cached file into the download directory under the same file name. A copy result
	 * of 1007 starts a resource download to localPath, handled by SoundSaveCallback. Any other
	 * result is posted to the handler as message 1025 with the result in arg1.
	 */
	final void checkAndDownload() {
		String fileName = CommonUtils.getAudioFileName(soundUrl);

		int error = FileUtils.copyFileToDir(SoundDetail.this, localPath, MyApplication.getDownloadDir(), fileName, true, false);

		if (error == 1007) {
			BabyApi.getInstance(this).downloadResource(soundUrl, localPath, new SoundSaveCallback(this));
		} else {
			Message message = new Message();
			message.what = 1025;
			message.arg1 = error;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Sharing needs a successfully prepared sound; otherwise only a long toast is shown.
	 */
	final void shareSound() {
		if (downloadState != HANDLER_DOWNLOAD_SUCCESS) {
			ToastUtils.showToast(this, getString(R.string.share_sound_fail_down_fail), Toast.LENGTH_LONG);
		} else {
			shareToPlatform();
		}
	}

	private void shareToPlatform() {
		// inBackground is set before the share screen opens.
		inBackground = true;
		Navigator.openPlatformShare(
				this,
				2,
				CommonUtils.buildHeadImageName(MyApplication.getHeadCacheDir(),
						UserAccount.getInstance(this).getRegardBaby()),
				PlatformConstants.getActivityUrl(activityId),
				PlatformConstants.getJoinShareText(actionName, joinNumber),
				"示例萌宝秀活动现场");
	}

	final void setAsRingtone() {
		if (downloadState != HANDLER_DOWNLOAD_SUCCESS) {
			ToastUtils.showToast(this, getString(R.string.set_ringtone_nofile), Toast.LENGTH_LONG);
			return;
		}
		RingtoneSetter ringtoneSetter = new RingtoneSetter(this);
		// The boolean returned by setRingtone chooses the success or failure toast.
		if (ringtoneSetter.setRingtone(localPath, 0)) {
			ToastUtils.showToast(this, getString(R.string.set_ringtone_suc), Toast.LENGTH_LONG);
		} else {
			ToastUtils.showToast(this, getString(R.string.set_ringtone_fail), Toast.LENGTH_LONG);
		}
	}

	final void showWarnDialog() {
		// The dialog gets the handler, code 22 and the list position, so its result returns
		// through the handler.
		final ConfirmDialog confirmDialog = new ConfirmDialog(this, R.layout.dialog_warn, R.style.mdialog, handler, 22,
				position);
		confirmDialog.show();
	}

	/**
	 * Cancels any existing timer so only one ever ticks. The task runs immediately and then every
	 * 100 ms, which gives ten progress updates per second.
	 */
	final void startProgressTimer() {
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		progressTimer = new Timer();
		progressTimer.schedule(new ProgressTimerTask(this), 0, 100);
	}

	final void stopProgressTimer() {
		if (progressTimer != null) {
			// Clearing the reference makes repeated stop calls harmless.
			progressTimer.cancel();
			progressTimer = null;
		}
	}

	private void showMenuDialog() {
		// The menu dialog reports back through the handler with code 3 and the list position.
		OptionDialog d = new OptionDialog(this, R.layout.dialog_message_muti, R.style.mdialog, handler, 3, position, true);
		d.show();
	}

	final void closeActivity() {
		finish();
		// The slide-out transition is set right after finish.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	private String TAG = "dev-SoundDetail";

	int unusedState;
}

/*
 * Scans a QR code with the camera and returns its text to the caller. onResume opens the camera at
 * once if the preview surface exists; otherwise it registers this activity as the surface
 * callback, so surfaceCreated opens it. initCamera then creates the CaptureHandler that drives
 * decoding. A decoded code arrives in handleDecode, which beeps, vibrates, puts the text under
 * "result" with RESULT_OK and finishes. onPause stops the handler and closes the camera driver,
 * and onDestroy shuts the inactivity timer and releases the beep player.
 */
package com.dralatro.Q.babyplan.ui;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.zxing.camera.CameraManager;
import com.dralatro.zxing.decoding.CaptureHandler;
import com.dralatro.zxing.decoding.InactivityTimer;
import com.dralatro.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class QRActivity extends BaseActivity implements SurfaceHolder.Callback {
	private static final String TAG = "wxy-" + QRActivity.class.getSimpleName();
	private CaptureHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * Records whether the preview surface currently exists, which decides whether onResume can
	 * open the camera at once.
	 */
	private boolean hasSurface;
	private Vector decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new QRLoopListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "------------------onCreate----------");
		this.setContentView(R.layout.activity_qr);
		// CameraManager is initialised here, before CameraManager.get() is used in onResume and
		// onPause.
		CameraManager.init(this);
		viewfinderView = (ViewfinderView) this.findViewById(R.id.viewfinder_view);
		
		this.findViewById(R.id.menuBtn).setVisibility(View.GONE);
		MyButton returnbtn = (MyButton)this.findViewById(R.id.returnBtn);
		returnbtn.setStateBackground(R.drawable.back0, R.drawable.back1);
		returnbtn.setOnClickListener(new QRFinishClickListener(this));
		((TextView)findViewById(R.id.title_text)).setText(getString(R.string.scan_baby_tdc));
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// The handler is stopped and cleared before the driver closes, so the next initCamera
			// builds a fresh one.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "------------------onResume----------");
		KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		// On a locked screen onResume returns early, so neither the camera nor the beep player is
		// set up.
		if (km.inKeyguardRestrictedInputMode())
			return;
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface)
			initCamera(surfaceHolder);
		else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Both fields are null on every path in this class, so CaptureHandler is always built with
		// a null format list and character set.
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The beep plays only in normal ringer mode; silent and vibrate modes turn it off.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
			playBeep = false;
		initBeepSound();
		vibrate = true;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second initCamera for a surface that is already known.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for a new surface instead of opening the camera on a
		// destroyed one.
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public void handleDecode(com.google.zxing.Result result) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = result.getText();
		// An empty text sets no result, so the caller receives the default RESULT_CANCELED; in
		// both cases the activity finishes.
		if (resultString.equals(""))
			Toast.makeText(QRActivity.this, "抱歉，扫描失败！", Toast.LENGTH_SHORT).show();
		else {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", resultString);
			resultIntent.putExtras(bundle);
			this.setResult(RESULT_OK, resultIntent);
		}
		QRActivity.this.finish();
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// Any failure to open the driver returns without creating a CaptureHandler, so no decoding
		// takes place.
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (captureHandler == null)
			captureHandler = new CaptureHandler(this, decodeFormats, characterSet);
	}

	/**
	 * Returns null while the camera is not running.
	 */
	public Handler getCaptureHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	private void initBeepSound() {
		// The player is built once and reused across resumes, playing at volume 0.1 on both
		// channels.
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.1F, 0.1F);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// A failed setup leaves mediaPlayer null, which only silences the beep.
				mediaPlayer = null;
			}
		}
	}

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null)
			mediaPlayer.start();
		if (vibrate) {
			Vibrator vibrator = ((Vibrator)getSystemService(Context.VIBRATOR_SERVICE));
			// Vibrates for 200 ms; vibrate is set true on every resume.
			vibrator.vibrate(200L);
		}
	}
	
}

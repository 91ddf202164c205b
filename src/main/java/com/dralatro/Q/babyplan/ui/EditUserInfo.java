/*
 * Lets the user set a nickname and a cropped, rounded avatar, then uploads both before moving on
 * to the main screen. Image picking runs through onActivityResult: requests 0 and 1 supply a
 * source file, both start a crop that reports back as request 3, and request 3 decodes the crop,
 * shows it, saves it as avatarPath and sets isChoseAvatar. submitInfo validates the input and
 * starts the avatar upload, and uploadInfo later sends the profile. Back, the return button and
 * the slide gesture all follow one rule: with nothing entered the screen exits to Main, otherwise
 * it tries to submit.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.db.UserList;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.OptionDialog;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.util.BitmapUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.FileUtils;
import com.dralatro.Q.babyplan.util.ToastUtils;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout.OnSlidReturnListener;

public class EditUserInfo extends BaseActivity implements OnClickListener,
		OnFocusChangeListener {

	static final String TAG = "lqn-"+EditUserInfo.class.getSimpleName();
	
	MyApplication app;
	
	private MyButton returnButton;
	private TextView titleText;
	private MyButton menuButton;
	private SlidReturnLayout slidReturnLayout;
	
	EditText nickNameEdit;
	
	private ImageView avatarView;
	
	private MyButton enterButton;
	
	/**
	 * Non-null only while the upload dialog exists; its dismiss listener resets it to null, and
	 * onBackPressed ignores back while it is set.
	 */
	WarnDialog loadingDialog;
		
	/**
	 * nickName is re-read from the edit text before each exit or submit; avatarUrl is the value
	 * uploadInfo sends as the avatar.
	 */
	String nickName = null,photoPath,avatarUrl;
	
	/**
	 * cropOutPath is the timestamped file the crop is told to write, cropPath is where the crop
	 * result was actually read, and avatarPath is the saved avatar file that submitInfo uploads.
	 */
	private String cropOutPath,cropPath,avatarPath;
	/**
	 * isFromCamera decides whether photoPath is deleted after cropping; isChoseAvatar turns true
	 * only after a crop result is handled, and submitInfo requires it.
	 */
	Boolean isFromCamera =false;
	private Boolean isChoseAvatar = false;
	
	/**
	 * The decoded crop and its rounded copy are kept so they can be recycled when replaced or in
	 * onDestroy.
	 */
	private Bitmap cropBitmap,avatarBitmap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG, "--------------------------onCreate");
		app = (MyApplication) getApplication();

		setContentView(R.layout.common_holder);
		
		returnButton = (MyButton) findViewById(R.id.returnBtn);
		returnButton.setOnClickListener(this);
		returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.edit_info);
		
		menuButton = (MyButton) findViewById(R.id.menuBtn);
		menuButton.setOnClickListener(this);
		menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);
		menuButton.setVisibility(View.INVISIBLE);
		
		RelativeLayout holderLayout = (RelativeLayout) findViewById(R.id.holder);
		LayoutInflater inflater = LayoutInflater.from(this);
		View sceneView = inflater.inflate(R.layout.edit_userinfo, null, false);
		holderLayout.addView(sceneView);
		
		nickNameEdit = (EditText) findViewById(R.id.nick_name);
		avatarView = (ImageView) findViewById(R.id.thumb);
		avatarView.setOnClickListener(this);
		enterButton = (MyButton) findViewById(R.id.enter);
		enterButton.setOnClickListener(this);
		enterButton.setStateBackground(R.drawable.login0, R.drawable.login1);
		slidReturnLayout = (SlidReturnLayout) findViewById(R.id.slidreturn_layout);
		// Applies the same exit-or-submit rule as exitOrSubmit and returns true in both branches.
		slidReturnLayout.setSlidReturn(new OnSlidReturnListener() {
			@Override
			protected boolean onBackEvent() {
				nickName = nickNameEdit.getText().toString();
				if(!isChoseAvatar && CommonUtils.isNullOrText(nickName)){
					Navigator.openMain(EditUserInfo.this);
					finish();
					return true;
				}else{
					submitInfo();
					return true;
				}
			}
		});
		nickNameEdit.addTextChangedListener(new NicknameWatcher(this));
		// Keys skipped by onSaveInstanceState because they were empty come back as "" through the
		// defaults.
		if (savedInstanceState != null) {
			nickName = savedInstanceState.getString("nickName");
			if(!CommonUtils.isNullOrText(nickName)){
				nickNameEdit.setText(nickName);
			}
			photoPath = savedInstanceState.getString("photoPath" ,"");
			cropOutPath = savedInstanceState.getString("cropOutPath" ,"");
			cropPath = savedInstanceState.getString("cropPath" ,"");
			avatarPath = savedInstanceState.getString("avatarPath" ,"");
			avatarUrl = savedInstanceState.getString("avatarUrl" ,"");
			isFromCamera = savedInstanceState.getBoolean("isFromCamera", false);
			isChoseAvatar = savedInstanceState.getBoolean("isChoseAvatar", false);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.w(TAG, "-----------------------onResume");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.i(TAG, "--------onSaveInstanceState");
		// Empty or null strings are not written, while both flags always are.
		if(!CommonUtils.isNullOrText(nickName))outState.putString("nickName", nickName);
		if(!CommonUtils.isNullOrText(photoPath))outState.putString("photoPath", photoPath);
		if(!CommonUtils.isNullOrText(cropOutPath))outState.putString("cropOutPath", cropOutPath);
		if(!CommonUtils.isNullOrText(cropPath))outState.putString("cropPath", cropPath);
		if(!CommonUtils.isNullOrText(avatarPath))outState.putString("avatarPath", avatarPath);
		if(!CommonUtils.isNullOrText(avatarUrl))outState.putString("avatarUrl", avatarUrl);
		outState.putBoolean("isFromCamera", isFromCamera);
		outState.putBoolean("isChoseAvatar", isChoseAvatar);
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w(TAG, "-----------------------onDestroy");
		if(cropBitmap != null && !cropBitmap.isRecycled()){
			cropBitmap.recycle();
			cropBitmap = null;
		}
		if(avatarBitmap != null && !avatarBitmap.isRecycled()){
			avatarBitmap.recycle();
			avatarBitmap = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Non-OK results, for example a cancelled picker, are only logged and leave every field
		// unchanged.
		if(resultCode!=Activity.RESULT_OK){
			Log.i(TAG, "----resultCode = "+resultCode);
		}else{
			switch (requestCode) {
			// Request 0 returns a Uri that is resolved to a file path; the crop output gets a
			// timestamped name derived from that path.
			case 0:
				if(data != null){
					try {
						photoPath = FileUtils.getPathFromUri(this, data.getData());
						cropOutPath = CommonUtils.buildTimestampJpgName(photoPath);
						Navigator.startCropImage(this, 
								3, 
								photoPath,
								1, 1, cropOutPath);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// Request 1 is the camera started from handler7 with photoPath already set. The crop
			// runs whether or not the camera returns intent data, and it reads the image from
			// photoPath.
			case 1:
				try {
					cropOutPath = CommonUtils.buildTimestampJpgName(photoPath);
					Navigator.startCropImage(this, 
							3, 
							photoPath,
							1, 1, cropOutPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				if(data != null){
					try {
						Uri uri = data.getData();
						String action = data.getAction();
						// If the crop reply carries an action, the image is read from cropOutPath;
						// otherwise from the returned Uri, and from cropOutPath again when there
						// is no Uri.
						if(!CommonUtils.isNullOrText(action)){
							cropPath = cropOutPath;
						}else{
							if(uri != null){
								cropPath = FileUtils.getPathFromUri(this, uri);
							}else{
								cropPath = cropOutPath;
							}
						}
						// The crop is decoded sampled for 100 by 100 and given rounded corners of
						// radius 90 before it is shown.
						Bitmap newCrop = BitmapUtils.decodeSampledBitmap(cropPath, 100, 100);
						Bitmap newAvatar = MyApplication.toRoundedCorners(newCrop,90.0f);
						avatarView.setImageBitmap(newAvatar);
						// The previous bitmaps are recycled once the view shows the new one, so
						// that at most one pair is held at a time.
						if(cropBitmap != null && cropBitmap != newCrop && !cropBitmap.isRecycled()){
							cropBitmap.recycle();
						}
						if(avatarBitmap != null && avatarBitmap != newAvatar && !avatarBitmap.isRecycled()){
							avatarBitmap.recycle();
						}
						cropBitmap = newCrop;
						avatarBitmap = newAvatar;
						avatarPath = CommonUtils.buildHeadImageName(MyApplication.getHeadCacheDir(),
								UserAccount.getInstance(this).getUsername());
						// A save result other than 1020 is only logged; the flow goes on and the
						// avatar is still marked as chosen.
						int state = BitmapUtils.saveBitmapToFile(this, cropBitmap, 
								avatarPath, true, true);
						if(state != 1020){
							Log.e(TAG, "save avatar 1020 is suc , result ="+state);
						}
						// The source photo is removed only when it came from the camera, and the
						// crop file is always removed, since the copy at avatarPath is what gets
						// uploaded.
						if(isFromCamera)FileUtils.deleteFile(this, photoPath, true);
						FileUtils.deleteFile(this, cropPath, true);
						isChoseAvatar = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while an upload dialog is present.
		if(loadingDialog == null){
			exitOrSubmit();
		}
	}
	

	/**
	 * Checks run in order: network, non-empty nickname, length of at most 15 (16 characters is
	 * rejected), chosen avatar. Only when all of them pass is a non-cancellable dialog shown and
	 * the avatar upload started.
	 */
	private void submitInfo() {
		if(!app.isNetworkAvailable()){
			ToastUtils.showToast(this, getString(R.string.network_not_connected),Toast.LENGTH_LONG);
		}else{
			nickName = nickNameEdit.getText().toString();
			if(CommonUtils.isNullOrText(nickName)){
				ToastUtils.showToast(this, getString(R.string.enter_nick),Toast.LENGTH_LONG);
			}else if(nickName.length() < 1 || nickName.length() > 15){
				ToastUtils.showToast(this, getString(R.string.nick_not_length), Toast.LENGTH_LONG);
			}else {
				if(!isChoseAvatar){
					ToastUtils.showToast(this, getString(R.string.choose_avatar), Toast.LENGTH_LONG);
				}else{
					loadingDialog = new WarnDialog(this,R.layout.dialog_remind,
							R.style.mdialog, R.string.commit_info,
							14);
					loadingDialog.setCancelable(false);
					loadingDialog.setOnDismissListener(new OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							loadingDialog = null;
						}
					});
					loadingDialog.show();
					// The handler's 2030 branch reads the uploaded avatar URL and then calls
					// uploadInfo.
					BabyApi.getInstance(EditUserInfo.this).uploadAvatar(avatarPath, new AvatarUploadCallback(EditUserInfo.this));
				}
			}
		}
	}
	
	/**
	 * Sends the nickname and uploaded avatar URL. On success the handler saves both and replaces
	 * this screen with Main.
	 */
	final void uploadInfo() {
		
		BabyApi.getInstance(this).modifyUserInfo(nickName, null, avatarUrl, null, new ModifyUserInfoCallback(this));
	}
	
	/**
	 * Nothing entered and no avatar chosen exits straight to Main; otherwise submitInfo runs,
	 * which may only show a toast.
	 */
	final void exitOrSubmit(){
		nickName = nickNameEdit.getText().toString();
		if(!isChoseAvatar && CommonUtils.isNullOrText(nickName)){
			Navigator.openMain(this);
			finish();
		}else{
			submitInfo();
		}
	}
	/**
	 * The handler is built around this activity, and the callbacks above receive the activity
	 * itself.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new EditUserInfoHandler(this);
	/**
	 * The same handler object under a second name; OptionDialog receives it when the avatar is
	 * tapped.
	 */
	final Handler handler7 = handler;


	@Override
	public void onClick(View v) {
		// Clicks that isClickAllowed rejects are dropped before any dispatch.
		if(!isClickAllowed()){
			return;
		}
		switch (v.getId()) {
		case R.id.returnBtn:
			exitOrSubmit();
			break;
		case R.id.thumb:
			new OptionDialog(this,
					R.layout.dialog_message_muti, 
					R.style.mdialog, 
					handler7, 
					16, 
					0, 
					false).show();
			break;
		case R.id.enter:
			submitInfo();
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each focus change asks waitForLayout with the slide layout and the enter button.
		MyApplication.waitForLayout(slidReturnLayout,enterButton);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch down that reaches the activity hides the soft keyboard, and every event is
		// reported as consumed.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Navigator.hideSoftInput(this);
			break;
		}
		return true;
	}
	
}

/*
 * Builds the notification settings screen by inflating its own layout into the shared holder
 * layout, then sets three switches from the flags read through the settings field. Each switch
 * gets its own listener object before its stored state is applied. The notification flag also
 * decides whether the sound and vibrate items are shown. The return button and the back key both
 * leave through exitActivity, and onClick ignores clicks that isClickAllowed rejects.
 */
package com.dralatro.Q.babyplan.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.Q.babyplan.widget.SwitchButton;
import com.dralatro.Q.babyplan.db.UserAccount;

/**
 * Notification settings screen. Each switch is bound to one UserAccount flag.
 */
public class SetNotification extends BaseActivity implements View.OnClickListener {
	
	final static String TAG = "lqn-" + SetNotification.class.getSimpleName();
	
	private MyButton returnButton, menuButton;
	private TextView titleText;
	
	LinearLayout itemLayout;
	

	/**
	 * Fetched once at the start of onCreate, before any view work; every flag read below goes
	 * through it.
	 */
	UserAccount settings;

	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Log.w(TAG, "--------------------------onCreate");
		
		settings = UserAccount.getInstance(SetNotification.this);
		
		
		setContentView(R.layout.common_holder);
		
		returnButton = (MyButton)findViewById(R.id.returnBtn);
		returnButton.setOnClickListener(this);
		returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);
		
		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText(getString(R.string.setting_notification));
		
		menuButton = (MyButton)findViewById(R.id.menuBtn);
		menuButton.setOnClickListener(this);
		menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);	
		
		// INVISIBLE keeps the button's space in the title bar, so the title stays where it is,
		// while the hidden button receives no touches.
		menuButton.setVisibility(View.INVISIBLE);
		
		RelativeLayout holder = (RelativeLayout)findViewById(R.id.holder);
		
		// Inflated with a null parent, so the layout params on the root of set_notification_scene
		// are dropped and addView gives it the holder's default params.
		View v = LayoutInflater.from(this).inflate(R.layout.set_notification_scene, null, false);
		
		holder.addView(v);
		
		// Looked up only after addView, because the activity's findViewById reaches a view only
		// once it is attached to the content view.
		itemLayout = (LinearLayout)findViewById(R.id.item_layout);

		SwitchButton tip = (SwitchButton)findViewById(R.id.set_receive_notification);
		// Listeners are attached before the stored states are applied below. Moving them after
		// setChecked changes whether those startup calls reach them.
		tip.setOnCheckedChangeListener(new NotificationSwitchListener(this));
		
		SwitchButton audio = (SwitchButton)findViewById(R.id.set_sound);
		audio.setOnCheckedChangeListener(new SoundSwitchListener(this));
		
		SwitchButton vibrator = (SwitchButton)findViewById(R.id.set_vibrate);
		vibrator.setOnCheckedChangeListener(new VibrateSwitchListener(this));		
		
		// The stored flag is applied on both branches, so the switch always ends up matching the
		// setting, whatever the layout's default was.
		if(settings.isMsgTipAudio()){
			audio.setChecked(true);
		}else{
			audio.setChecked(false);
		}
		
		if(settings.isMsgTipVibrator()){
			
			vibrator.setChecked(true);
		}else{
			vibrator.setChecked(false);
		}		
		
		// The sound and vibrate items are shown only while notifications are on. GONE also removes
		// their space from the layout.
		if(settings.isMsgTip()){
			
			tip.setChecked(true);
			
			itemLayout.setVisibility(View.VISIBLE);
		}else{
			
			tip.setChecked(false);
			
			itemLayout.setVisibility(View.GONE);
		}
		
		SlidReturnLayout slidReturnLayout = (SlidReturnLayout) findViewById(R.id.slidreturn_layout);
		slidReturnLayout.setSlidReturn(new SetNotificationRetryListener(this));
		
	}
	
	protected void onResume() {
		
		super.onResume();
		
		Log.w(TAG, "-----------------------onResume");
	
	}
	
	

	protected void onDestroy() {
		
		super.onDestroy();
		
		Log.w(TAG, "-----------------------onDestroy");
	}
	
	public void onBackPressed() {
		
		exitActivity();
	}
	
	final void  exitActivity(){
		
		finish();
		// The enter animation differs from SearchBabyAccount's exit, which uses push_right_in.
		overridePendingTransition(R.anim.push_leftscale_in, R.anim.push_right_out);
	}
	
	
	/**
	 * Only the return button is handled. The menu button is hidden in onCreate.
	 */
	public void onClick(View v) {
		
		if(!isClickAllowed()){
			return;
		}
		
		switch(v.getId()) {
			case R.id.returnBtn:
				exitActivity();
				break;

		}
	}

}

/*
 * Launch screen: it fades in the start layout, runs an update check, and restores a saved login
 * into MyApplication statics. It then opens either the main screen or the login screen.
 * finishIfReady navigates only after splashDone is true and only once, guarded by finished. A
 * touch down on the screen also calls it.
 */
package com.dralatro.Q.babyplan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.db.UserList;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.dialogs.UpdateChecker;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.tencent.stat.d;
import com.tencent.stat.g;

public class Start extends Activity {

	private static final String TAG = "dev-" + Start.class.getSimpleName();

	private boolean hasLocalUser = false;

	private ImageView iconView;

	private MyApplication app;


	/**
	 * splashDone gates finishIfReady, and finished ensures navigation happens at most once.
	 */
	boolean splashDone = false;
	boolean finished = false;

	private LinearLayout nameLayout;

	/**
	 * Runs an update check through the UpdateChecker singleton, with StartCallback receiving this
	 * activity for the outcome.
	 */
	private void showAgreementDialog() {
		UpdateChecker r = UpdateChecker.getInstance(this, true);
		r.setCallback(new StartCallback(this));
		r.checkUpdate(false);
	}

	final void animateNameIn() {
		Animation nameAnim = AnimationUtils.loadAnimation(this, R.anim.push_name_in);
		nameLayout.setAnimation(nameAnim);
		nameLayout.setVisibility(View.VISIBLE);
		nameAnim.start();
		nameAnim.setAnimationListener(new StartFadeEndListener(this));
	}

	final void animateIconIn() {
		Animation iconAnim = AnimationUtils.loadAnimation(this, R.anim.push_icon_in);
		iconView.setAnimation(iconAnim);
		iconView.setVisibility(View.VISIBLE);
		iconAnim.start();
		iconAnim.setAnimationListener(new SplashAnimationListener(this));
	}

	/**
	 * Starts from the logged-out state (hasLocalUser false, login type 0) and loads the stored
	 * preferences into UserList. A user is restored only when the current name, password and
	 * access token are all non-empty, the expiry is positive and isTokenValid accepts the token.
	 * In that case the login type becomes 1 and the user's values are copied into MyApplication.
	 */
	private void initUserData() {

		MyApplication.initScreenMetrics(Start.this);
		app.refreshDirs();

		hasLocalUser = false;
		app.setLoginType(0);

		PreferenceUtil.loadPreferences(Start.this, UserList.getInstance());

		String localName = UserList.getInstance().getCurrentUser();
		if (!CommonUtils.isNullOrText(localName)) {

			UserAccount user = UserAccount.getInstance(this);

			String oauth_url = user.getPasswd();
			String oauth_token = user.getAccessToken();
			Long tokenExpire = user.getAccessExpire();
			String avatarUrl = user.getAvatarUrl();
			user.getNickName();
			int gender = user.getGender();
			int uid = user.getUid();

			if (!CommonUtils.isNullOrText(localName) && !CommonUtils.isNullOrText(oauth_url) && !CommonUtils.isNullOrText(oauth_token)
					&& tokenExpire > 0 && MyApplication.isTokenValid(oauth_token, tokenExpire)) {

				hasLocalUser = true;
				app.setLoginType(1);

				// A uid of zero or less is stored as 0; for example, -1 becomes 0.
				if (uid <= 0) {
					MyApplication.setUid(0);

				} else {
					MyApplication.setUid(uid);
				}

				MyApplication.setAvatarUrl(avatarUrl);
				MyApplication.setGender(gender);
				// Gender 0 selects head0, and any other value selects head1.
				if (MyApplication.getGender() == 0) {
					MyApplication.setHeadDrawableId(R.drawable.head0);
				} else {
					MyApplication.setHeadDrawableId(R.drawable.head1);
				}

				MyApplication.setUserName(localName);
				MyApplication.setUserPassword(oauth_url);

				BabyApi.setServerUrl(oauth_token);
				BabyApi.setExpireTime(tokenExpire);

				MyApplication.useAdvice1 = app.getPref("use_advice_1");
				MyApplication.testAdvice6 = app.getPref("test_advice_6");
				MyApplication.testAdvice7 = app.getPref("test_advice_7");
				MyApplication.testAdvice8 = app.getPref("test_advice_8");
				MyApplication.testAdvice9 = app.getPref("test_advice_9");
				MyApplication.testAdvice10 = app.getPref("test_advice_10");

				// Each advice text falls back to its string resource when the stored preference is
				// empty.
				if (CommonUtils.isNullOrText(MyApplication.useAdvice1)) {
					MyApplication.useAdvice1 = getString(R.string.use_advice);
				}
				if (CommonUtils.isNullOrText(MyApplication.testAdvice6)) {
					MyApplication.testAdvice6 = getString(R.string.test_advice_1);
				}
				if (CommonUtils.isNullOrText(MyApplication.testAdvice7)) {
					MyApplication.testAdvice7 = getString(R.string.test_advice_2);
				}
				if (CommonUtils.isNullOrText(MyApplication.testAdvice8)) {
					MyApplication.testAdvice8 = getString(R.string.test_advice_3);
				}
				if (CommonUtils.isNullOrText(MyApplication.testAdvice9)) {
					MyApplication.testAdvice9 = getString(R.string.test_advice_4);
				}
				if (CommonUtils.isNullOrText(MyApplication.testAdvice10)) {
					MyApplication.testAdvice10 = getString(R.string.test_advice_5);
				}

			}

		}

	}

	/**
	 * Returns early until the splash is done and after navigation has already happened. Otherwise
	 * it opens main when a local user was restored, or login with an empty string and 0, then
	 * finishes.
	 */
	final void finishIfReady() {
		if (!splashDone) {
			return;
		}

		if (finished) {
			return;
		}
		finished = true;

		if (hasLocalUser) {
			Navigator.openMain(this);
		} else {
			Navigator.openLogin(this, "", 0);
		}

		// Finishing keeps the launch screen off the back stack.
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG, "-----------------onCreate");
		app = (MyApplication) getApplication();

		this.setContentView(R.layout.start);

		nameLayout = (LinearLayout) findViewById(R.id.name_id);

		iconView = (ImageView) findViewById(R.id.icon_id);

		showAgreementDialog();

		// Exceptions from this call are swallowed so launch continues.
		try {
			g.a(Start.this, null, "1.6.2");
		} catch (Exception e) {

		}

		d.a(false);
		g.a(Start.this, "launchAp", new String[] {"Start"});
		StatService.setLogSenderDelayed(10);
		// Runs synchronously in onCreate, so hasLocalUser is set before any animation callback can
		// reach finishIfReady.
		initUserData();
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.app_start_view);

		// Fades from 10% to full opacity over 100 ms, and StartAnimationEndListener receives this
		// activity.
		final AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1.0f);
		alphaAnimation.setDuration(100);
		relativeLayout.startAnimation(alphaAnimation);

		alphaAnimation.setAnimationListener(new StartAnimationEndListener(this));

		BabyApi.getInstance(Start.this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		g.f(Start.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		g.e(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touch-down triggers finishIfReady, and returning false leaves the event unconsumed.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			finishIfReady();
		}
		return false;
	}

}

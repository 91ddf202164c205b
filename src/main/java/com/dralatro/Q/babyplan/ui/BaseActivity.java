/*
 * Base Activity that adds each instance to ActivityTracker on create and removes it on destroy. On
 * destroy it also cancels BabyApi's pending requests unless releaseOnDestroy was cleared. Pause
 * and resume flip inBackground, pass the activity to g and StatService, and notify each listener
 * in the static lifecycleListeners list. Each resume shows the forced-logout dialog while the
 * login type is -1.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.ActivityTracker;
import com.dralatro.Q.babyplan.MyApplication;
import com.tencent.stat.g;

import java.util.ArrayList;
import java.util.Iterator;

public class BaseActivity extends Activity
{
	private String tag = "lqn-BaseActivity";
	boolean paused;
	protected boolean initialized = false;
	public boolean inBackground = false;
	public boolean resumed = true;
	protected boolean releaseOnDestroy = true;
	/**
	 * Shared by every activity. Entries are cast to LifecycleListener when notified, so any other
	 * object added here throws ClassCastException on pause or resume.
	 */
	public static ArrayList lifecycleListeners = new ArrayList();
	public long lastClickTime;

	public void setPaused(boolean paramBoolean){
		this.paused = paramBoolean;
	}

	public boolean getPaused(){
		return this.paused;
	}

	/**
	 * A click within 400 ms of the last accepted one is refused and does not move the mark. With
	 * lastClickTime 1000, a click at 1350 returns false; one at 1401 returns true and becomes the
	 * new mark.
	 */
	public boolean isClickAllowed()
	{
		if (System.currentTimeMillis() - this.lastClickTime <= 400L)
			return false;
		this.lastClickTime = System.currentTimeMillis();
		return true;
	}

	@SuppressLint({"HandlerLeak"})
	final Handler handler = new BaseActivityHandler(this);

	protected void onCreate(Bundle paramBundle)
	{
		super.onCreate(paramBundle);
		ActivityTracker.getInstance().addActivity(this);
		// Metrics are computed only while one of them is still zero, so the first activity fills
		// them and later ones reuse them.
		if ((MyApplication.screenWidth == 0) || (MyApplication.screenHeight == 0) || (MyApplication.density == 0.0F)){
			MyApplication.initScreenMetrics(this);
		}
	}

	protected void onDestroy()
	{
		super.onDestroy();
		ActivityTracker.getInstance().removeActivity(this);
		if (this.releaseOnDestroy){
			BabyApi.getInstance(this).cancelPendingRequests();
		}
	}

	protected void onPause()
	{
		super.onPause();
		this.inBackground = true;
		g.f(this);
		StatService.onPause(this);
		if (lifecycleListeners.size() > 0){
			Iterator localIterator = lifecycleListeners.iterator();
			while (localIterator.hasNext())
				((LifecycleListener)localIterator.next()).onPaused();
		}
	}

	protected void onResume()
	{
		super.onResume();
		if ((this.initialized) && (this.inBackground)){
		}
		this.resumed = true;
		this.inBackground = false;
		g.e(this);
		StatService.onResume(this);
		if (lifecycleListeners.size() > 0){
			Iterator localIterator = lifecycleListeners.iterator();
			while (localIterator.hasNext())
				((LifecycleListener)localIterator.next()).onResumed();
		}
		// back in the foreground with login type -1: show the dialog
		if (MyApplication.getInstance().getLoginType() == -1) {
			Log.i(tag, "------------回前台，弹对话框");
			MyApplication.getInstance().getService().showForcedLogoutDialog();
		}
	}
}

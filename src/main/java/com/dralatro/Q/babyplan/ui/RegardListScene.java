/*
 * Lists the user's regard accounts through RegardAdapter and lets them be edited. onCreate builds
 * the screen, attaches a fresh adapter via initList, asks BabyApi for the current user with
 * RegardListCallback, and registers RegardRefreshReceiver for the refresh action until onDestroy.
 * The edit button puts the adapter into edit mode. The complete button, which reuses the menuBtn
 * id, takes it out again, and updateEditButtons realigns both buttons with the adapter's contents.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;
import com.dralatro.Q.babyplan.adapter.RegardAdapter;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.api.BabyApi;

public class RegardListScene extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "wxy-" + RegardListScene.class.getSimpleName();
	MyApplication app;
	private MyButton returnBtn;
	private TextView titleText;
	private MyButton editBtn;
	private MyButton completeBtn;
	private ListView regardList;
	private RegardAdapter regardAdapter;
	private RegardRefreshReceiver refreshReceiver;
	Handler handler = new RegardListHandler(this);
	
	/**
	 * 加载好友账号列表.
	 * */
	final void loadRegards() {
		// An adapter is created here only if none exists, and an adapter made here is not attached
		// to the ListView; initList must run first for a refresh to show on screen.
		if (regardAdapter == null)
			regardAdapter = new RegardAdapter(this, app);
		regardAdapter.refresh();
	}

	/**
	 * 进入编辑好友模式.
	 * */
	private void enterEditMode() {
		editBtn.setVisibility(View.INVISIBLE);
		completeBtn.setVisibility(View.VISIBLE);
		regardAdapter.setEditMode(true);
	}

	/**
	 * 退出编辑好友模式.
	 * */
	private void exitEditMode() {
		editBtn.setVisibility(View.VISIBLE);
		completeBtn.setVisibility(View.INVISIBLE);
		regardAdapter.setEditMode(false);
	}

	/**
	 * 返回前一个界面.
	 * */
	final void exitScene() {
		this.finish();
		this.overridePendingTransition(R.anim.push_leftscale_in, R.anim.push_right_out);
	}

	/**
	 * 设置列表.
	 * */
	public void initList() {
		// Always replaces the adapter, so any edit mode held by the old one is dropped.
		regardAdapter = new RegardAdapter(this, app);
		regardList.setAdapter(regardAdapter);
		loadRegards();
	}

	/**
	 * 更新编辑模式按钮状态.
	 * */
	public void updateEditButtons() {
		// With at most one entry and an empty first account, both buttons hide and edit mode is
		// forced off. For example, one row whose account is empty hides both buttons, while one
		// row with an account shows edit or complete according to the current mode.
		if (regardAdapter.getCount() <= 1 && CommonUtils.isNullOrText(regardAdapter.getFirstAccount())) {
			editBtn.setVisibility(View.INVISIBLE);
			completeBtn.setVisibility(View.INVISIBLE);
			regardAdapter.setEditMode(false);
		}
		else if (regardAdapter.isEditMode()) {
			editBtn.setVisibility(View.INVISIBLE);
			completeBtn.setVisibility(View.VISIBLE);
		}
		else {
			editBtn.setVisibility(View.VISIBLE);
			completeBtn.setVisibility(View.INVISIBLE);				
		}
	}

	@Override
	public void onBackPressed() {
		exitScene();
	}

	@Override
	public void onClick(View v) {
		if (!isClickAllowed())
			return;
		switch (v.getId()) {
			case R.id.returnBtn:
				exitScene();
				break;
			// title_edit enters edit mode; menuBtn is the complete button and leaves edit mode.
			case R.id.title_edit:
				enterEditMode();
				break;
			case R.id.menuBtn:
				exitEditMode();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG, "--------------------------onCreate");
		app = (MyApplication) this.getApplication();
		// The value returned by getService is not used here.
		app.getService();
		this.setContentView(R.layout.common_holder);
		RelativeLayout holder = (RelativeLayout) this.findViewById(R.id.holder);
		LayoutInflater inflater = LayoutInflater.from(this);
		holder.addView(inflater.inflate(R.layout.regardlist_scene, null, false));
		returnBtn = (MyButton) this.findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(this);
		returnBtn.setStateBackground(R.drawable.back0, R.drawable.back1);
		titleText = (TextView) this.findViewById(R.id.title_text);
		titleText.setText(this.getString(R.string.regardlist_scene));
		editBtn = (MyButton) this.findViewById(R.id.title_edit);
		editBtn.setOnClickListener(this);
		editBtn.setStateBackground(R.drawable.edit0, R.drawable.edit1);
		editBtn.setVisibility(View.VISIBLE);
		completeBtn = (MyButton) this.findViewById(R.id.menuBtn);
		completeBtn.setOnClickListener(this);
		completeBtn.setStateBackground(R.drawable.complete0, R.drawable.complete1);
		completeBtn.setVisibility(View.INVISIBLE);
		regardList = (ListView) this.findViewById(R.id.list);
		SlidReturnLayout slidReturnLayout = (SlidReturnLayout) this.findViewById(R.id.slidreturn_layout);
		slidReturnLayout.setSlidReturn(new RegardListRefreshListener(this));
		initList();
		BabyApi.getInstance(this).getCurrentUser(new RegardListCallback(this));
		IntentFilter filter = new IntentFilter();
		// While the activity exists, broadcasts with this action reach RegardRefreshReceiver.
		filter.addAction("com.dralatro.Q.babyplan.ACTION_REFRESH_REGARD");
		refreshReceiver = new RegardRefreshReceiver(this);
		registerReceiver(refreshReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w(TAG, "-----------------------onDestroy");
		// The null check and the reset keep the receiver from being unregistered twice.
		if (refreshReceiver != null) {
			this.unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.w(TAG, "------------------onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w(TAG, "-----------------------onResume");
	}
}

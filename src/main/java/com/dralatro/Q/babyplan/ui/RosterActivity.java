/*
 * Shows the contact roster as a pull-down list with an empty-state image. onCreate builds the
 * title bar and inflates the roster layout, then wraps the list in a PullDownLayout. It registers
 * a receiver for the roster refresh action and fills the list once through updateList. Pulling
 * down enqueues fresh roster and saved-info loads on the service's handler, and the receiver is
 * unregistered in onDestroy.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatro.Q.babyplan.adapter.RosterAdapter;
import com.dralatro.Q.babyplan.db.PullDownLayout;
import com.dralatro.Q.babyplan.db.PullDownListView;
import com.dralatro.Q.babyplan.db.PullDownListener;
import com.dralatro.Q.babyplan.dialogs.Navigator;
import com.dralatro.Q.babyplan.roster.LoadRosterTask;
import com.dralatro.Q.babyplan.roster.LoadSaveInfoTask;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;

public class RosterActivity extends BaseActivity implements View.OnClickListener, PullDownListener {
	private static final String TAG = "lqn-"+RosterActivity.class.getSimpleName();
	private MyApplication app;
	private MyButton returnButton;
	private TextView titleText;
	private MyButton menuButton;
	
	PullDownLayout pullDownList;

	private PullDownListView rosterList;
	private RosterAdapter adapter;
	private ImageView noDataView;
	
	/**
	 * Rebuilds the adapter's data through refreshAndCount and uses the returned count to toggle
	 * the empty image: a count of 0 or less shows it, anything higher hides it. noDataView must
	 * already be bound, which is why the first call comes at the end of onCreate.
	 */
	final void updateList(){
		if(adapter == null){
			adapter = new RosterAdapter(this, app);
		}
		int size = adapter.refreshAndCount();
		if(size <= 0){
			noDataView.setVisibility(View.VISIBLE);
		}else{
			noDataView.setVisibility(View.INVISIBLE);
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Closes with the left-scale-in and right-out pair; overridePendingTransition follows finish
	 * so that it applies to this close.
	 */
	final void exit(){
		finish();
		overridePendingTransition(R.anim.push_leftscale_in, R.anim.push_right_out);
	}
	
	@Override
	public void onPullDown(int scrollState) {
		// Both tasks take the service's current connection and null and are enqueued in order,
		// roster first and then saved info; onLoadMore does nothing, which matches the hidden
		// footer.
		LoadRosterTask loadRosterTask = new LoadRosterTask(this,  app.getService().getConnection(), null);

		app.getService().getServiceHandler().enqueue(loadRosterTask);

		LoadSaveInfoTask loadSaveInfoTask = new LoadSaveInfoTask(this, app, app.getService().getConnection(), null);
		app.getService().getServiceHandler().enqueue(loadSaveInfoTask);
	}

	@Override
	public void onLoadMore(int scrollState) {
		
	}
	
	@Override
	public void onBackPressed() {
		exit();
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored whenever isClickAllowed() is false.
		if (!isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
			case R.id.returnBtn:
				exit();
				break;
			case R.id.menuBtn:
				// The menu button opens the search-and-add-friends screen, passing false as its
				// flag.
				Navigator.openSearchAndAddFriends(this, false);
				break;
		}
	}
	
	RosterRefreshReceiver rosterRefreshReceiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w(TAG, "--------------------------onCreate");
		app = (MyApplication) this.getApplication();
		app.getService();
		setContentView(R.layout.common_holder);
		
		//return
		returnButton = (MyButton) findViewById(R.id.returnBtn);
		returnButton.setOnClickListener(this);
		returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);
		
		//title text
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.roster));
		//menu
		menuButton = (MyButton) findViewById(R.id.menuBtn);
		menuButton.setOnClickListener(this);
		menuButton.setStateBackground(R.drawable.goadd_friend0, R.drawable.goadd_friend1);
		menuButton.setVisibility(View.VISIBLE);
		
		RelativeLayout holder = (RelativeLayout) findViewById(R.id.holder);
		View layer = LayoutInflater.from(this).inflate(
				R.layout.rosterlist_scene, null, false);
		holder.addView(layer);
		
		RelativeLayout rosterList_layout = (RelativeLayout) layer.findViewById(R.id.roster_layout_id);
		
		// The pull-down wrapper is created in code and added to the inflated roster layout instead
		// of being found by id.
		pullDownList = new PullDownLayout(this, 336);
		rosterList_layout.addView(pullDownList);
		noDataView = (ImageView) layer.findViewById(R.id.nodata_id);
		noDataView.setVisibility(View.INVISIBLE);
		pullDownList.setOnPullDownListener(this);
		pullDownList.hideFooter();
		rosterList = pullDownList.getScrollOverListView();
		rosterList.setDividerHeight(0);
		// The same adapter is set on the list view through both setAdapter and setListAdapter.
		adapter = new RosterAdapter(this, app);
		rosterList.setAdapter(adapter);
		rosterList.setListAdapter(adapter);
		
		SlidReturnLayout slidReturnLayout = (SlidReturnLayout) findViewById(R.id.slidreturn_layout);
		slidReturnLayout.setSlidReturn(new RosterRetryListener(this));
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dralatro.Q.babyplan.ACTION_REFRESH_ROSTER");
		rosterRefreshReceiver = new RosterRefreshReceiver(this);
		registerReceiver(rosterRefreshReceiver, intentFilter);

		// Runs after the receiver is registered and every view is bound, giving the list its first
		// fill.
		updateList();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w(TAG, "-----------------------onDestroy");
		if(rosterRefreshReceiver != null) {
			unregisterReceiver(rosterRefreshReceiver);
			rosterRefreshReceiver = null;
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

/*
 * Lists request-style messages of one kind chosen by the "msgType" extra (337, 338 or 339); each
 * kind has its own title, content-provider filter and menu code. onCreate finishes at once when
 * the extra is missing. Otherwise it wires the views, registers a receiver for two refresh actions
 * and calls loadData, which runs AddFriendsLoadTask on a new thread. queryFriends does a blocking
 * provider query suited to such a thread, and refreshList updates views. Leaving through exit
 * clears the counter of the conversation given by "ConversationManager_ID" and broadcasts a
 * conversation refresh.
 */
package com.dralatro.Q.babyplan.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dralatro.Q.babyplan.adapter.AddFriendAdapter;
import com.dralatro.Q.babyplan.db.MessageInfo;
import com.dralatro.Q.babyplan.db.PullDownListener;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.OptionDialog;
import com.dralatro.Q.babyplan.provider.AddFriendsContract;
import com.dralatro.Q.babyplan.provider.AddFriendsTable;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.widget.MyButton;
import com.dralatro.Q.babyplan.widget.SlidReturnLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddFriendsListScene extends BaseActivity implements
		View.OnClickListener, PullDownListener {
	private MyApplication app;
	private MyButton returnButton;
	MyButton menuButton;
	private TextView titleText;
	private ListView listView;
	/**
	 * One of 337, 338 or 339; it picks the title, the query filter and the menu code, and 0 means
	 * the extra was absent.
	 */
	int msgType;
	/**
	 * Defaults to 0 when the extra is missing; exit clears this conversation's count.
	 */
	long conversationId;
	/**
	 * Scoped key of the current account; every query filter is built from it.
	 */
	String myId;

	AddFriendAdapter adapter;
	ImageView noDataView;
	/**
	 * Registered only on the normal onCreate path, so onDestroy checks it for null.
	 */
	private AddFriendsReceiver refreshReceiver;

	@SuppressLint("HandlerLeak")
	final Handler handler4 = new AddFriendsHandler(this);

	/**
	 * Recreates the adapter if onDestroy or anything else dropped it, then loads on a new thread.
	 */
	private void loadData() {
		if (adapter == null) {
			adapter = new AddFriendAdapter(this, app, app.getService(), msgType);
		}
		new Thread(new AddFriendsLoadTask(this)).start();
	}

	/**
	 * Returns a raw List of MessageInfo, newest _modifyDate first; it is empty for an unknown
	 * msgType (no query runs), for no rows, or after an exception.
	 */
	final List queryFriends() {
		Cursor cursor = null;
		List friendList = new ArrayList();
		try {
			if (msgType == 337) {
				cursor = getContentResolver().query(
						AddFriendsContract.contentUri,
						AddFriendsTable.getColumns(),
						AddFriendsTable.buildEntryFilter(myId), null,
						"_modifyDate DESC");
			} else if (msgType == 338) {
				cursor = getContentResolver().query(
						AddFriendsContract.contentUri,
						AddFriendsTable.getColumns(),
						AddFriendsTable.buildRegardFilter(myId), null,
						"_modifyDate DESC");
			} else if (msgType == 339) {
				cursor = getContentResolver().query(
						AddFriendsContract.contentUri,
						AddFriendsTable.getColumns(),
						AddFriendsTable.buildRoomInviteFilter(myId), null,
						"_modifyDate DESC");
			}
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				Log.i("dev-AddFriendsListScene", "---------addFriends size = "
						+ cursor.getCount());
				while (!cursor.isAfterLast()) {
					// Columns are read by index 0–8, so AddFriendsTable.getColumns must list
					// timestamp, title, content, url, type, count, start, end and status in that
					// order.
					MessageInfo m = new MessageInfo();
					m.setTimestamp(cursor.getLong(0));
					m.setTitle(cursor.getString(1));
					m.setContent(cursor.getString(2));
					m.setUrl(cursor.getString(3));
					m.setType(cursor.getInt(4));
					m.setCount(cursor.getInt(5));
					m.setStart(cursor.getLong(6));
					m.setEnd(cursor.getLong(7));
					m.setStatus(cursor.getInt(8));

					friendList.add(m);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes the cursor on every path, including after an exception.
			if (cursor != null) {
				cursor.close();
			}
		}

		return friendList;
	}

	/**
	 * Visibility follows adapter.reloadCount(): a count of zero or less counts as empty.
	 */
	final void refreshList() {
		if (adapter == null) {
			adapter = new AddFriendAdapter(this, app, app.getService(), msgType);
		}
		// Touches views, so it must run on the main thread. With no entries the menu is hidden and
		// noDataView is shown.
		if (adapter.reloadCount() <= 0) {
			noDataView.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.INVISIBLE);
		} else {
			noDataView.setVisibility(View.INVISIBLE);
			menuButton.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Each type gets its own dialog code; any other msgType shows no menu.
	 */
	private void showMenuDialog() {
		if (msgType == 337) {
			new OptionDialog(this, R.layout.dialog_message_muti,
					R.style.mdialog, handler4, 19, 0, false).show();
		} else if (msgType == 338) {
			new OptionDialog(this, R.layout.dialog_message_muti,
					R.style.mdialog, handler4, 36, 0, false).show();
		} else if (msgType == 339) {
			new OptionDialog(this, R.layout.dialog_message_muti,
					R.style.mdialog, handler4, 37, 0, false).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.w("dev-AddFriendsListScene", "--------------------------onCreate");

		msgType = getIntent().getIntExtra("msgType", 0);
		// On finish the rest of setup is skipped, leaving views, adapter and receiver unset.
		if (msgType == 0) {
			finish();
		} else {
			conversationId = getIntent().getLongExtra(
					"ConversationManager_ID", 0);
			myId = UserAccount.getInstance(this).getScopedKey();
			app = (MyApplication) getApplication();
			app.getService();
			setContentView(R.layout.addfriends_list_scene);
			returnButton = (MyButton) findViewById(R.id.returnBtn);
			returnButton.setOnClickListener(this);
			returnButton.setStateBackground(R.drawable.back0, R.drawable.back1);
			titleText = (TextView) findViewById(R.id.title_text);
			menuButton = (MyButton) findViewById(R.id.menuBtn);
			menuButton.setOnClickListener(this);
			menuButton.setStateBackground(R.drawable.menu0, R.drawable.menu1);

			// The menu stays hidden until refreshList finds entries.
			menuButton.setVisibility(View.INVISIBLE);

			listView = (ListView) findViewById(R.id.list);
			noDataView = (ImageView) findViewById(R.id.nodata_id);
			noDataView.setVisibility(View.INVISIBLE);

			SlidReturnLayout layout = (SlidReturnLayout) findViewById(R.id.slidreturn_layout);
			layout.setSlidReturn(new AddFriendsRefreshListener(this));

			if (msgType == 337) {
				titleText.setText(getString(R.string.str_new_friend));
			} else if (msgType == 338) {
				titleText.setText(getString(R.string.regard_baby));
			} else if (msgType == 339) {
				titleText.setText(getString(R.string.join_room_msg));
			}
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.dralatro.Q.babyplan.ACTION_REFRESH_ADDFRIEND");
			filter.addAction("com.dralatro.Q.babyplan.ACTION_JIONROOM_OVERUP");
			refreshReceiver = new AddFriendsReceiver(this);
			registerReceiver(refreshReceiver, filter);
			// The adapter is set on the list before loadData, so loadData's null check reuses it.
			adapter = new AddFriendAdapter(this, app, app.getService(), msgType);
			listView.setAdapter(adapter);

			loadData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.w("dev-AddFriendsListScene", "-----------------------onDestroy");
		if (refreshReceiver != null) {
			unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
		// Dropping the adapter means a later loadData or refreshList builds a new one.
		adapter = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.w("dev-AddFriendsListScene", "------------------onPause");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w("dev-AddFriendsListScene", "-----------------------onResume");
	}

	/**
	 * Pull-down and load-more events are ignored here.
	 */
	@Override
	public void onPullDown(int scrollState) {
	}

	@Override
	public void onLoadMore(int direction) {
	}

	@Override
	public void onClick(View v) {
		if (!isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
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

	@Override
	public void onBackPressed() {
		exit();
	}

	/**
	 * Clears the conversation's unread count, broadcasts a conversation refresh with no extras,
	 * then finishes with a slide-right transition.
	 */
	final void exit() {
		ImDataUtils.clearConversationCount(this, conversationId);
		ImDataUtils.sendBroadcastWithExtras((Context) this,
				"com.dralatro.Q.babyplan.ACTION_REFRESH_CONVERSATION", (Map) null);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}

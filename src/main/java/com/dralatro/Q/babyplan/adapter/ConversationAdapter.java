package com.dralatro.Q.babyplan.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.api.BabyApi;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.PlanStatus;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.provider.BabyPlanTab;
import com.dralatro.Q.babyplan.provider.ConversationContract;
import com.dralatro.Q.babyplan.provider.ConversationTable;
import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.util.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the current account's conversations, newest change first. Each PlanStatus becomes one row
 * whose title, text and icon depend on its page code.
 */
public class ConversationAdapter extends BaseListAdapter {

	private static final String TAG = "lqn-" + ConversationAdapter.class.getSimpleName();

	private BabyPlanService service;
	private LayoutInflater inflater;
	private List conversations = new ArrayList();
	com.dralatro.Q.babyplan.dialogs.ConfirmDialog2 deleteDialog;

	Context context;
	MyApplication app;

	public ConversationAdapter(Activity activity, MyApplication app,
			BabyPlanService service) {
		this.context = activity;
		this.app = app;
		this.service = service;
		inflater = LayoutInflater.from(activity);
	}

	/**
	 * findViewById returns null for an id the layout lacks, so conversation_item must contain all
	 * six ids.
	 */
	private ConversationItemHolder bindHolder(View convertView,
			PlanStatus planStatus) {
		final ConversationItemHolder listHolder = new ConversationItemHolder();
		listHolder.container = (LinearLayout) convertView
				.findViewById(R.id.item_id);
		listHolder.thumb = (ImageView) convertView.findViewById(R.id.thumb);
		listHolder.nameText = (TextView) convertView.findViewById(R.id.name);
		listHolder.timeText = (TextView) convertView.findViewById(R.id.time);
		listHolder.messageText = (TextView) convertView.findViewById(R.id.msg);
		listHolder.unreadText = (TextView) convertView
				.findViewById(R.id.unread);
		return listHolder;
	}

	/**
	 * The dialog and its callback are built only while deleteDialog is null.
	 * DeleteConversationCallback clears the field after each run, so the next call builds a new
	 * one with the current type and key.
	 */
	void showDeleteDialog(int type, String key) {
		if (this.deleteDialog == null) {
			this.deleteDialog = new com.dralatro.Q.babyplan.dialogs.ConfirmDialog2(this.context,
					R.layout.dialog_warn, R.style.mdialog,
					this.context.getString(R.string.delete_chat_conv),
					this.context.getString(R.string.delete), 1,
					new DeleteConversationCallback(this, type, key));
		}

		// An unlisted type keeps whatever message the dialog already has.
		if (type == BabyPlanTab.NEW_FRIENDS.getCode()) {
			this.deleteDialog.setMessageRes(R.string.delete_addfriend_conv);
		} else if (type == BabyPlanTab.CHAT_RECORD.getCode()) {
			this.deleteDialog.setMessageRes(R.string.delete_chat_conv);
		} else if (type == BabyPlanTab.REGARD_BABY.getCode()) {
			this.deleteDialog.setMessageRes(R.string.delete_regardbaby_conv);
		} else if (type == BabyPlanTab.JOIN_ROOM.getCode()) {
			this.deleteDialog.setMessageRes(R.string.delete_joinroom_conv);
		}

		this.deleteDialog.setCancelable(true);
		this.deleteDialog.setCanceledOnTouchOutside(true);
		this.deleteDialog.show();
	}

	/**
	 * True only for an index inside a non-empty list.
	 */
	private boolean isValidPosition(int position) {
		return this.conversations != null
				&& this.conversations.size() != 0
				&& (position >= 0 && position < this.conversations.size());
	}

	/**
	 * Replaces the list with the rows whose _owner equals the current account key. An exception
	 * keeps the rows read so far, and the cursor is closed either way.
	 */
	private void loadConversations() {
		if (this.conversations != null && this.conversations.size() > 0) {
			this.conversations.clear();
		}

		Cursor cursor = null;

		try {
			String accountName = UserAccount.getInstance(this.context).getScopedKey();
			cursor = this.context.getContentResolver().query(
					ConversationContract.contentUri,
					ConversationTable.getColumns(),
					String.format("%s='%s'", "_owner", accountName),
					(String[]) null,
					"_modifyDate DESC");
			// Columns are read by position, so the order from ConversationTable.getColumns() must
			// match indexes 0 to 8.
			if (cursor != null && cursor.getCount() > 0) {
				for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
						.moveToNext()) {
					PlanStatus status = new PlanStatus();
					status.setCursor(cursor.getLong(0));
					status.setKeyword(cursor.getString(1));
					status.setSortField(cursor.getString(2));
					status.setFilter(cursor.getString(3));
					status.setPage(cursor.getInt(4));
					status.setPageSize(cursor.getInt(5));
					status.setStartTime(cursor.getLong(6));
					status.setEndTime(cursor.getLong(7));
					status.setMode(cursor.getInt(8));
					this.conversations.add(status);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}

	}

	public void refresh() {
		this.loadConversations();
		this.notifyDataSetChanged();
	}

	/**
	 * Reloads without notifyDataSetChanged, so the visible list is not redrawn.
	 */
	public int reloadCount() {
		this.loadConversations();
		return this.conversations.size();
	}

	/**
	 * pageSize holds a row's unread count, the same value getView shows in the unread badge.
	 */
	public int getTotalUnread() {
		int total = 0;

		for (int index = 0; index < this.conversations.size(); ++index) {
			PlanStatus status = (PlanStatus) this.conversations.get(index);
			total += status.getPageSize();
		}

		return total;
	}

	@Override
	public int getCount() {
		return this.conversations.size();
	}

	/**
	 * Returns the position, not the PlanStatus. Click handlers read the PlanStatus from the row
	 * container's tag instead.
	 */
	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Any value returned here must stay below getViewTypeCount().
	 */
	@Override
	public int getItemViewType(int position) {
		return !isValidPosition(position) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		// The position must be valid; an out-of-range index throws here.
		final PlanStatus planStatus = (PlanStatus) this.conversations.get(position);

		// the holder is stored under a key offset by the item's time
		ConversationItemHolder listHolder;
		// The (int) cast keeps only the low 32 bits of getEndTime(). A recycled view tagged for a
		// different end time misses this lookup and a new view is inflated.
		if (convertView != null
				&& convertView.getTag(2130837613
				+ (int) planStatus.getEndTime()) != null) {
			listHolder = (ConversationItemHolder) convertView
					.getTag(2130837613
							+ (int) planStatus.getEndTime());
		} else {
			convertView = this.inflater.inflate(R.layout.conversation_item,
					viewGroup, false);
			listHolder = this.bindHolder(convertView, planStatus);
			convertView.setTag(
					2130837613 + (int) planStatus.getEndTime(),
					listHolder);
			// Stores the computed holder key on the view under app_name.
			convertView.setTag(R.string.app_name,
					2130837613 + (int) planStatus.getEndTime());
		}
		String sortField = CommonUtils.stripAfterSlash(planStatus.getSortField());
		String roomName = "";
		// && binds tighter than ||, so this matches chat records whose sort field contains
		// "@conference." and every join-room entry.
		if (planStatus.getPage() == BabyPlanTab.CHAT_RECORD.getCode()
				&& planStatus.getSortField().contains("@conference.")
				|| planStatus.getPage() == BabyPlanTab.JOIN_ROOM.getCode()) {
			sortField = CommonUtils.stripAfterAt(planStatus.getSortField())
					+ CommonUtils.getServerAtName(context);
			roomName = app.getVcardName(context, sortField);
			// When the vcard name fails isNullOrText, roomName falls back to stripAfterAt of the
			// rebuilt id.
			if (CommonUtils.isNullOrText(roomName)) {
				roomName = CommonUtils.stripAfterAt(sortField);
			}
		}
		String userName = app.getNickname(this.context,
				UserAccount.getInstance(context).getScopedKey(), sortField);
		if (planStatus.getPage() == BabyPlanTab.NEW_FRIENDS.getCode()) {
			listHolder.nameText.setText(this.context.getString(R.string.str_new_friend));
			listHolder.messageText.setText(userName + planStatus.getFilter());
			listHolder.thumb.setImageResource(R.drawable.conversation_newfriend);
		} else if (planStatus.getPage() == BabyPlanTab.CHAT_RECORD.getCode()) {
			listHolder.messageText.setText(planStatus.getFilter());
			if (planStatus.getSortField().contains("@conference.")) {
				listHolder.nameText.setText(roomName
						+ this.context.getString(R.string.dear_room));
				listHolder.thumb.setImageResource(R.drawable.troop_default_head_3);
			} else {
				listHolder.nameText.setText(userName);

				String userPortrait = MyApplication.getInstance().getUserValue(context,
						planStatus.getSortField());
				// With no cached portrait, a user-info request starts. Its callback imports the
				// result and calls notifyDataSetChanged, which binds this row again.
				if (CommonUtils.isNullOrText(userPortrait)) {
					BabyApi.getInstance(context).getUserInfoByAccount(
							CommonUtils.stripAfterAt(planStatus.getSortField()),
							UserAccount.getInstance(context).getUsername(),
							true, new AdapterRefreshCallback(this));
				}
				String avatarUrl = ApiConstants.userBaseUrl + userPortrait + "?avatarScene=" + "conv";
				ImageLoader.getInstance().displayImage(avatarUrl, listHolder.thumb,
						app.headOptions);
			}

		} else if (planStatus.getPage() == BabyPlanTab.REGARD_BABY.getCode()) {
			listHolder.nameText
					.setText(this.context.getString(R.string.regard_baby));
			listHolder.messageText.setText(userName + planStatus.getFilter());

			listHolder.thumb
					.setImageResource(R.drawable.conversation_regard);
		} else if (planStatus.getPage() == BabyPlanTab.JOIN_ROOM.getCode()) {
			listHolder.nameText.setText(this.context
					.getString(R.string.join_room_msg));
			listHolder.messageText.setText(userName + planStatus.getFilter());

			listHolder.thumb.setImageResource(R.drawable.conversation_room);
		}
		listHolder.timeText.setText(TimeFormatter
				.formatRelativeDayShort(planStatus.getEndTime()));
		// Visibility is set on every bind so a recycled row never keeps another row's badge.
		if (planStatus.getPageSize() > 0) {
			listHolder.unreadText.setText(planStatus.getPageSize() + "");
		}
		listHolder.unreadText
				.setVisibility(planStatus.getPageSize() > 0 ? View.VISIBLE
						: View.GONE);
		listHolder.unreadText.bringToFront();
		// The click listeners read these tags: the default tag holds the PlanStatus, the
		// ic_launcher key the user name and the troop_default_head_3 key the room name.
		listHolder.container.setTag(planStatus);
		listHolder.container.setTag(R.drawable.ic_launcher, userName);
		listHolder.container.setTag(R.drawable.troop_default_head_3, roomName);
		listHolder.container.setOnClickListener(new ConversationClickListener(this));
		listHolder.container.setOnLongClickListener(new ConversationLongClickListener(this));
		return convertView;
	}

	/**
	 * Must exceed every value getItemViewType returns, which is 0 or 1.
	 */
	@Override
	public int getViewTypeCount() {
		return 15;
	}

}

/*
 * Lists friend-related notifications for the signed-in account in a list adapter. loadItems
 * queries the AddFriends content provider with a filter chosen by mode. The query is scoped to the
 * current user key and sorted newest first, and each cursor row becomes a MessageInfo held in
 * items. refresh and reloadCount repopulate that list. getView binds each MessageInfo to a
 * recycled row and uses its type and status to show the action button, a result label or neither.
 * Clicks go to RequestClickListener and AddRequestClickListener, which receive this adapter and
 * find the item through the view tag.
 */
package com.dralatro.Q.babyplan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.MessageInfo;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.provider.AddFriendsContract;
import com.dralatro.Q.babyplan.provider.AddFriendsTable;
import com.dralatro.Q.babyplan.provider.ContactMsgType;
import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.util.CommonUtils;
import com.dralatro.Q.babyplan.widget.MyButton;

import java.util.ArrayList;
import java.util.List;

public class AddFriendAdapter extends BaseListAdapter{
	/**
	 * Rows currently shown; loadItems clears and refills this list in place, while setItems swaps
	 * in the caller's list.
	 */
	private List items = new ArrayList();
	Context context;
	private LayoutInflater inflater;
	private WarnDialog progressDialog;
	BabyPlanService service;
	MyApplication app;
	/**
	 * Selects which provider filter loadItems applies; any value other than the three handled
	 * there leaves the list empty after a reload.
	 */
	private int mode;
	@SuppressLint("HandlerLeak")
	Handler handler = new GroupJoinHandler(this);
	
	public AddFriendAdapter(Activity context,MyApplication app,BabyPlanService service,int mode) {
		this.context = context;
		this.app = app;
		this.service = service;
		this.mode = mode;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Looks up each row widget once, so getView can reuse them through the view tag instead of
	 * searching the layout on every bind.
	 */
	private PlanListItemHolder createViewHolder(View view, MessageInfo item) {
		PlanListItemHolder holder = new PlanListItemHolder();
		
		holder.root = (LinearLayout) view.findViewById(R.id.item_id);
		holder.icon = (ImageView) view.findViewById(R.id.thumb);
		holder.title= (TextView) view.findViewById(R.id.name);
		holder.status = (TextView) view.findViewById(R.id.agree_txt);
		holder.actionButton = (MyButton) view.findViewById(R.id.agree_btn);
		
		holder.subtitle= (TextView) view.findViewById(R.id.msg);
		holder.time= (TextView) view.findViewById(R.id.unread);
		return holder;
	}
	
	/**
	 * Replaces the contents of items with one MessageInfo per matching row. Columns are read by
	 * index 0 to 8, so they follow the order returned by AddFriendsTable.getColumns(). The sort on
	 * _modifyDate DESC puts the newest entries first. An exception is printed and keeps whatever
	 * rows were already added, and the finally block closes the cursor.
	 */
	private void loadItems(){
		if(items != null && items.size() >0)
			items.clear();
		Cursor cursor = null;
		try {
			String userKey = UserAccount.getInstance(context).getScopedKey();
			// 337: 好友申请, 338: 回复, 339: 群邀请
			if(mode == 337){
				cursor = context.getContentResolver().query(AddFriendsContract.contentUri, AddFriendsTable.getColumns(), AddFriendsTable.buildEntryFilter(userKey), null, "_modifyDate DESC");
			}else if(mode == 338){
				cursor = context.getContentResolver().query(AddFriendsContract.contentUri, AddFriendsTable.getColumns(), AddFriendsTable.buildRegardFilter(userKey), null, "_modifyDate DESC");
			}else if(mode == 339){
				cursor = context.getContentResolver().query(AddFriendsContract.contentUri, AddFriendsTable.getColumns(), AddFriendsTable.buildRoomInviteFilter(userKey), null, "_modifyDate DESC");
			}

			if(cursor != null && cursor.getCount() > 0){
				cursor.moveToFirst();
				Log.i("jdoe-AddFriendAdapter","---------addFriends size = "+cursor.getCount());
				while (!cursor.isAfterLast()) {
					MessageInfo info = new MessageInfo();
					info.setTimestamp(cursor.getLong(0));
					info.setTitle(cursor.getString(1));
					info.setContent(cursor.getString(2));
					info.setUrl(cursor.getString(3));
					info.setType(cursor.getInt(4));
					info.setCount(cursor.getInt(5));
					info.setStart(cursor.getLong(6));
					info.setEnd(cursor.getLong(7));
					info.setStatus(cursor.getInt(8));
					
					items.add(info);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
	}
	
	/**
	 * False for a null or empty list and for any index outside 0 to size-1.
	 */
	private boolean isValidPosition(int position) {	
		return !(items == null || items.size() == 0 || position < 0 || position >= items.size());
	}
	
	/**
	 * Creates the dialog lazily and reuses it until hideProgress; setCancelable(false) means the
	 * back key cannot dismiss it.
	 */
	final void showProgress(){
        if (progressDialog == null) {
        	progressDialog = new WarnDialog(context,R.layout.dialog_remind,R.style.mdialog,R.string.please_wait,-2);
        }
        progressDialog.setCancelable(false);
        progressDialog.show();
	}
	
	/**
	 * Dropping the reference after dismiss makes the next showProgress build a new dialog.
	 */
	final void hideProgress(){
		if(progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Reloads from the provider and then tells observers to rebind.
	 */
	public void refresh(){
		loadItems();
		notifyDataSetChanged();
	}
	    
	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * Reloads items and returns the new size without notifying observers; refresh is the variant
	 * that also notifies.
	 */
	public int reloadCount(){
		loadItems();
		return items.size();
	}
    
    @Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {		
	    return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		if(!isValidPosition(position)){
			return 0;
		}
		
		return 1;
	}
	
	@Override
	public int getViewTypeCount() {
	    return 15;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MessageInfo item = null;
		PlanListItemHolder holder = null;
		item = (MessageInfo) items.get(position);
		if (null == convertView || convertView.getTag(R.drawable.ic_launcher) == null) {
			convertView = inflater.inflate(R.layout.addfriends_item, parent, false);

			holder = createViewHolder(convertView, item);
			convertView.setTag(R.drawable.ic_launcher, holder);
		} else {
			holder = (PlanListItemHolder) convertView.getTag(R.drawable.ic_launcher);
		}

		// Recycled rows keep the previous item's visibility, so both controls are hidden first and
		// only a matching branch shows one.
		holder.actionButton.setVisibility(View.INVISIBLE);
		holder.status.setVisibility(View.INVISIBLE);
		// 未处理的请求显示按钮，已处理的显示状态文字
		if(item.getType() == ContactMsgType.ENTRY_ADD_REQUEST.getValue()){
			// For add requests, status 1 enables the row and shows the button, while 2 and 3
			// disable it and show the agreeed or refused label.
			if(item.getStatus() == 1){
				holder.root.setEnabled(true);
				holder.actionButton.setVisibility(View.VISIBLE);
			}else if(item.getStatus() == 2){
				holder.root.setEnabled(false);
				holder.status.setText(context.getString(R.string.agreeed));
				holder.status.setVisibility(View.VISIBLE);
			}else if(item.getStatus() == 3){
				holder.root.setEnabled(false);
				holder.status.setText(context.getString(R.string.refused));
				holder.status.setVisibility(View.VISIBLE);
			}
		}else if(item.getType() == ContactMsgType.ENTRY_BEREFUSED.getValue()){
			// Refusal, deletion and reply entries only disable the row; neither button nor label
			// is shown.
			holder.root.setEnabled(false);
		}else if(item.getType() == ContactMsgType.ENTRY_DELETE.getValue()){
			holder.root.setEnabled(false);
		}else if(item.getType() == ContactMsgType.REGARD_AGREE.getValue() || item.getType() == ContactMsgType.REGARD_REFUSE.getValue()){
			holder.root.setEnabled(false);
		}else if(item.getType() == ContactMsgType.ROOM_INVITE.getValue()){
			// Room invites follow the same scheme with statuses 4, 5 and 6.
			if(item.getStatus() == 4){
				holder.root.setEnabled(true);
				holder.actionButton.setVisibility(View.VISIBLE);
			}else if(item.getStatus() == 5){
				holder.root.setEnabled(false);
				holder.status.setText(context.getString(R.string.agreeed));
				holder.status.setVisibility(View.VISIBLE);
			}else if(item.getStatus() == 6){
				holder.root.setEnabled(false);
				holder.status.setText(context.getString(R.string.refused));
				holder.status.setVisibility(View.VISIBLE);
			}
		}

		String key = CommonUtils.stripAfterSlash(item.getContent());
		
		// For room invites the nickname lookup key is the content as cut by stripAfterAt joined
		// with CommonUtils.getServerAtName; other types use the content as cut by stripAfterSlash.
		String key2 = key;
		if(item.getType() == ContactMsgType.ROOM_INVITE.getValue()){
			key2 = CommonUtils.stripAfterAt(item.getContent())+CommonUtils.getServerAtName(context);
		}
		String userKey = UserAccount.getInstance(context).getScopedKey();
		String nickName = app.getNickname(context, userKey, key2);
		holder.title.setText(nickName);

		// Room invites show the url field as the subtitle and a fixed group head. Other types show
		// the url cut by stripAfterAt and load an avatar from ApiConstants.userBaseUrl, plus the
		// stored user value for the contact, plus the avatarScene=addfriend query.
		if(item.getType() == ContactMsgType.ROOM_INVITE.getValue()){
			holder.subtitle.setText(item.getUrl());
			holder.icon.setImageResource(R.drawable.troop_default_head_3);
		}else{
			holder.subtitle.setText(CommonUtils.stripAfterAt(item.getUrl()));
			String iconKey = CommonUtils.stripAfterSlash(item.getContent());
			String imagName = app.getUserValue(context, iconKey);
			String imageUrl = ApiConstants.userBaseUrl + imagName + "?avatarScene=" + "addfriend";
			ImageLoader.getInstance().displayImage(imageUrl, holder.icon, app.headOptions);
		}

		holder.time.setVisibility(View.GONE);
		holder.time.bringToFront();
		
		// Listeners are recreated on every bind and read the item from the tag, so a recycled row
		// acts on its current item rather than the one it was first built for.
		holder.root.setTag(item);
		holder.root.setOnClickListener(new RequestClickListener(this));
		
		holder.actionButton.setTag(item);
		holder.actionButton.setOnClickListener(new AddRequestClickListener(this));
		
		return convertView;
	}
	
}

/*
 * Backs the followed-accounts list. reloadData turns the stored regard list into UserProfile rows,
 * fills their name and avatar from the vCard provider and always appends one blank row that
 * getView shows as the add button. Taps go through the listener classes to addRegard or
 * confirmCancelRegard, which show dialogs and start worker threads. Those threads reload the data
 * and post codes to uiHandler, which updates the list and swaps the dialogs on the UI thread. Edit
 * mode hides the add row and enables the delete buttons instead of item taps.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dralatro.Q.api.ApiConstants;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.dialogs.ConfirmDialog2;
import com.dralatro.Q.babyplan.dialogs.WarnDialog;
import com.dralatro.Q.babyplan.model.UserProfile;
import com.dralatro.Q.babyplan.provider.VCardColumns;
import com.dralatro.Q.babyplan.service.BabyPlanService;
import com.dralatro.Q.babyplan.ui.RegardListScene;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表
 *
 */
public class RegardAdapter extends BaseListAdapter {
	
	static final String TAG = "lqn-" + RegardAdapter.class.getSimpleName();
	private LayoutInflater inflater;
	private MyApplication application;	
	private BabyPlanService service;
	private List childList = new ArrayList();
	boolean editMode = false;
	/**
	 * Followed account in the form getRegardBaby returns; addRegard skips a switch to this value.
	 */
	String currentAccount = "";	
	Context context;
	/**
	 * Shared 400 ms debounce time. Only RegardItemClickListener writes it, while the delete and
	 * add-row listeners just compare against it.
	 */
	long lastClickTime = 0;
	
	/**
	 * Wait or result dialog. Callers build one only when this is null, and the handler clears it
	 * before building the next.
	 */
	WarnDialog remindDialog;
	ConfirmDialog2 warnDialog;	
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new RegardHandler(this);
	
	public RegardAdapter(Activity context,MyApplication application ){
		super();
		this.context = context;
		this.application = application;
		this.service = application.getService();
		inflater = LayoutInflater.from(context);
	}
	
	private RegardViewHolder createHolder(View item) {
		RegardViewHolder holder = new RegardViewHolder();
		holder.itemLayout = (LinearLayout) item.findViewById(R.id.item_id);
		holder.thumb = (ImageView)item.findViewById(R.id.thumb);
		holder.accountText = (TextView) item.findViewById(R.id.jid);
		holder.nicknameText = (TextView) item.findViewById(R.id.nickname);
		holder.regardNowIcon = (ImageView) item.findViewById(R.id.regard_now);
		holder.deleteButton = (Button) item.findViewById(R.id.regard_delete);
		holder.addLayout = (LinearLayout) item.findViewById(R.id.add_id);
		holder.addIcon = (ImageView) item.findViewById(R.id.add);
		return holder;
	}
	
	/**
	 * The row nickname carries the getUserIdentifier suffix added in reloadData, so it is stripped
	 * before comparing; tapping the current account does nothing. An existing remindDialog is
	 * shown as it is rather than rebuilt.
	 */
	void addRegard(UserProfile profile)
	{
		if(profile != null)
		{
			String account = CommonUtils.stripAfterAt(profile.getNickname());
			if(!account.equals(currentAccount))
			{
				if(remindDialog == null){
					remindDialog = new WarnDialog(context, R.layout.dialog_remind, R.style.mdialog,
							R.string.change_regard_account, 6);
				}
				remindDialog.setCancelable(false);
				remindDialog.show();
				AddRegardThread networkThread = new AddRegardThread(this, account);
				networkThread.start();
			}
		}
	}
	
	/**
	 * The message shows the stripped account, but the callback gets the full nickname, which
	 * CancelRegardThread sends as is and strips only for local removal.
	 */
	void confirmCancelRegard(UserProfile profile)
	{
		if(profile != null)
		{
			String account = profile.getNickname();
			String message = String.format(context.getString(R.string.ask_cancel_regard),CommonUtils.stripAfterAt(account));
			if(warnDialog == null){
				warnDialog = new ConfirmDialog2(context, R.layout.dialog_warn, R.style.mdialog,
						message, context.getString(R.string.dialog_tips_title),
						1, new CancelRegardCallback(this, account));
			}
			warnDialog.setCancelable(false);
			warnDialog.show();
		}
		
	}

	private boolean isValidPosition(int position) {
		if (childList == null || 0 == childList.size()) {
			return false;
		}
		if (position < 0 || position >= childList.size()) {
			return false;
		}
		return true;
	}
	
	/**
	 * Called by refresh and by both worker threads. Each entry becomes a profile whose nickname is
	 * the entry plus getUserIdentifier; it is verified only when both the entry and currentAccount
	 * pass the isNullOrText check and they are equal.
	 */
	final void reloadData(){
		if(childList != null){
			childList.clear();
		}
		ArrayList regardList = UserAccount.getInstance(context).getRegardList();
		currentAccount = UserAccount.getInstance(context).getRegardBaby();
		for(int i = 0; i < regardList.size(); i++){
			UserProfile profile = new UserProfile();
			profile.setNickname((String) regardList.get(i)+ CommonUtils.getUserIdentifier(context));
			if(!CommonUtils.isNullOrText((String) regardList.get(i)) && !CommonUtils.isNullOrText(currentAccount) && 
					regardList.get(i).equals(currentAccount)){
				profile.setVerified(true);
			}else{
				profile.setVerified(false);
			}
			Cursor cursor = null;
			String account = null;
			// Looks up the vCard by a LIKE prefix on the part before any slash, and reads only the
			// first matching row.
			account = CommonUtils.stripAfterSlash((String) regardList.get(i));		
			// Query failures are swallowed, so the profile is still added with its name and avatar
			// unset; finally closes the cursor either way.
			try {
				cursor = context.getContentResolver().query(VCardColumns.CONTENT_URI,
						new String[] { "_nickName", "_avatarUrl"},
						"_jid like ?", new String[] { account + "%" }, null);
				if (cursor != null) {
					if(cursor.getCount() >= 1){
						cursor.moveToFirst();
						// Column 0 (_nickName) goes into the avatar field and column 1
						// (_avatarUrl) into the phone field; getView reads them back from those
						// fields for the nickname label and the thumbnail URL.
						profile.setAvatar(cursor.getString(0));
						profile.setPhone(cursor.getString(1));					
					}

				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			childList.add(profile);
		}		
		// Blank trailing profile for the add row, so childList size is the regard count plus one.
		UserProfile itemProfile = new UserProfile();
		childList.add(itemProfile);
		Log.i(TAG, "------childList = "+childList.size());
		
		// The cast fails silently when the context is not a RegardListScene, because the exception
		// is swallowed.
		try {
			((RegardListScene) context).updateEditButtons();
		} catch (Exception e) {	
		}
		
	}
	
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}	

	public boolean isEditMode() {
		return editMode;
	}
	
	public String getFirstAccount() {
		return (childList != null && childList.size() > 0) ? ((UserProfile)childList.get(0)).getNickname() : "";
	}
	
	public void refresh()
	{
		reloadData();
		notifyDataSetChanged();
	}
	
	/**
	 * Example: two followed accounts give three rows; normal mode shows all three, while edit mode
	 * returns 2 and so hides the add row.
	 */
	@Override
	public int getCount() {
		int count = childList.size();
		if(editMode){			
			return count - 1;
		}
		return count;
	}
	@Override
	public Object getItem(int position) {
        return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Every position in range is type 1, so all rows share one layout; by the Android adapter
	 * contract the value must stay below getViewTypeCount.
	 */
	@Override
	public int getItemViewType(int position) {
		if (!isValidPosition(position)) {
			return 0;
		}		
		return 1;
	}	

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		RegardViewHolder holder = null;
		UserProfile profile = (UserProfile)childList.get(position);
		// A row is reused only when it holds a holder under the R.drawable.ic_launcher tag key;
		// otherwise regardlist_item is inflated and its holder stored.
		if (contentView != null
				&& contentView
						.getTag(R.drawable.ic_launcher) != null) {
			holder = (RegardViewHolder) contentView
					.getTag(R.drawable.ic_launcher);
		} else {
			contentView = inflater.inflate(R.layout.regardlist_item, parent, false);
			holder = createHolder(contentView);
			contentView
					.setTag(R.drawable.ic_launcher,
							holder);
		}
		// Compared against the childList size, not getCount, so in edit mode this add-row branch
		// is never reached.
		if(position == (childList.size() - 1)){
			holder.itemLayout.setVisibility(View.INVISIBLE);
			holder.addLayout.setVisibility(View.VISIBLE);	
		}else{
			holder.itemLayout.setVisibility(View.VISIBLE);
			holder.addLayout.setVisibility(View.INVISIBLE);	
			holder.accountText.setText("帐号："+CommonUtils.stripAfterAt(profile.getNickname()));
			holder.nicknameText.setText("昵称："+profile.getAvatar());
			String picUrl = ApiConstants.userBaseUrl + profile.getPhone() + "?avatarScene=" + "regardList";
			ImageLoader.getInstance().displayImage(picUrl, holder.thumb, application.headOptions);
			// Both icons are hidden first, because a recycled row keeps its previous visibility.
			holder.regardNowIcon.setVisibility(View.INVISIBLE);
			holder.deleteButton.setVisibility(View.INVISIBLE);
			if(editMode){
				holder.deleteButton.setVisibility(View.VISIBLE);
			}else{
				if(profile.isVerified()){
					holder.regardNowIcon.setVisibility(View.VISIBLE);
				}
			}
			
		}		
		
		holder.itemLayout.setTag(profile);
		if(this.editMode){
			holder.itemLayout.setEnabled(false);
		}else{
			holder.itemLayout.setEnabled(true);
		}
		// New listeners are attached on every bind; each reads its profile back from the view tag
		// set just before.
		holder.itemLayout.setOnClickListener(new RegardItemClickListener(this));
		
		holder.deleteButton.setTag(profile);
		if(editMode){
			holder.deleteButton.setEnabled(true);
		}else{
			holder.deleteButton.setEnabled(false);
		}
		holder.deleteButton.setOnClickListener(new RegardDeleteClickListener(this));
		
		holder.addLayout.setTag(profile);
		holder.addLayout.setOnClickListener(new AddLayoutClickListener(this));	
		return contentView;
	}

	@Override
	public int getViewTypeCount() {
		return 15;
	}	
	
}

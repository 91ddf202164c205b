/*
 * Unfollows an account off the UI thread. It first sends the cancel subscription through the
 * application service; only if that call throws nothing does it clear the regard flag, remove and
 * save the account locally, reload the adapter and post message 25. Any exception posts 26 and
 * returns with local data unchanged.
 */
package com.dralatro.Q.babyplan.adapter;

import android.app.Activity;

import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.provider.ImDataUtils;
import com.dralatro.Q.babyplan.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

class CancelRegardThread extends Thread {

	final RegardAdapter adapter;
	private String account;
	
	public CancelRegardThread(RegardAdapter adapter, String account){		
		super();
		this.adapter = adapter;
		this.account = account;
	}
	@Override
	public void run() {
		// The adapter's context must be an Activity here, or this cast fails before anything is
		// sent.
		MyApplication application = (MyApplication)((Activity)adapter.context).getApplication();
		try{
			application.getService().sendSubscription(UserAccount.getInstance(adapter.context).getScopedKeyAlt(), account, "亲爱的宝宝，我取消关注你了");
		}catch(Exception e){
			e.printStackTrace();
			adapter.uiHandler.sendEmptyMessage(26);
			return;
		}
		ImDataUtils.updateRegardFlag(adapter.context, account, 0);
		UserAccount userAccount = UserAccount.getInstance(adapter.context);
		userAccount.removeRegard(adapter.context, CommonUtils.stripAfterAt(account));
		PreferenceUtil.savePreferences(adapter.context, userAccount);
		// Compared in stripAfterAt form, the same form addRegard keeps as currentAccount. The
		// refresh broadcast goes out only when the removed account was the one being followed.
		if(adapter.currentAccount.equals(CommonUtils.stripAfterAt(account))){
			Map<String, String> extras = new HashMap<String, String>();
			extras.put("refreshMode", "adapterRefresh");
			ImDataUtils.sendBroadcastWithExtras(adapter.context, "com.dralatro.Q.babyplan.ACTION_REFRESH_REGARD", extras);
		}		
		adapter.reloadData();
		adapter.uiHandler.sendEmptyMessage(25);
	}
	
}

/*
 * Does the work of switching the followed account off the UI thread. It stores and saves the new
 * regard baby, rebuilds the adapter rows, broadcasts a regard refresh and then posts message 22,
 * which RegardHandler turns into a list update and a success dialog.
 */
package com.dralatro.Q.babyplan.adapter;

import com.dralatro.Q.babyplan.db.PreferenceUtil;
import com.dralatro.Q.babyplan.db.UserAccount;
import com.dralatro.Q.babyplan.provider.ImDataUtils;

import java.util.HashMap;
import java.util.Map;

class AddRegardThread extends Thread {

	final RegardAdapter adapter;
	private String account;
	
	public AddRegardThread(RegardAdapter adapter, String account){		
		super();
		this.adapter = adapter;
		this.account = account;
	}
	@Override
	public void run() {	
		UserAccount userAccount = UserAccount.getInstance(adapter.context);
		// Must come before reloadData, which reads getRegardBaby to choose the row marked
		// verified.
		userAccount.setRegardBaby(account);			
		PreferenceUtil.savePreferences(adapter.context, userAccount);			
		adapter.reloadData();
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("refreshMode", "adapterRefresh");
		ImDataUtils.sendBroadcastWithExtras(adapter.context, "com.dralatro.Q.babyplan.ACTION_REFRESH_REGARD", extras);
		adapter.uiHandler.sendEmptyMessage(22);
	}
	
}

/*
 * Applies PullDownLayout's posted updates on the thread whose looper it was created on. Code 5
 * clears loading and restores the idle footer; code 3 finishes the list's refresh.
 */
package com.dralatro.Q.babyplan.db;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class PullDownHandler extends Handler {
	
	final PullDownLayout owner;
	
	PullDownHandler(PullDownLayout pullDownTabLayout) { 
		super();
		this.owner = pullDownTabLayout;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 5:
				owner.loading = false;
				owner.footerText.setText("更多信息");
				owner.loadingBar.setVisibility(View.GONE);
				break;
			case 3:
				owner.listView.finishRefreshing();
				break;
		}
	}
}

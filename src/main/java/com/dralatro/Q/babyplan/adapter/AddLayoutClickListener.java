/*
 * Opens the baby account search when the add row is tapped, unless an item click was recorded
 * within the last 400 ms; this listener never records a click time itself.
 */
package com.dralatro.Q.babyplan.adapter;

import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.dialogs.Navigator;

class AddLayoutClickListener implements View.OnClickListener {

	final RegardAdapter adapter;
	AddLayoutClickListener(RegardAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onClick(View view) {
		if(System.currentTimeMillis() - adapter.lastClickTime > 400L){
			Log.i(RegardAdapter.TAG, "-------addLayout");
			Navigator.openSearchBabyAccount(adapter.context, false);
		}
	}
}

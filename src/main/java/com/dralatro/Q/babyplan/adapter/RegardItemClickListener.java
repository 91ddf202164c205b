/*
 * Switches the followed account to the tapped row's profile outside edit mode. It records the tap
 * time, so a second tap within 400 ms is ignored.
 */
package com.dralatro.Q.babyplan.adapter;

import android.view.View;

import com.dralatro.Q.babyplan.model.UserProfile;

class RegardItemClickListener implements View.OnClickListener {
	
	final RegardAdapter adapter;
	RegardItemClickListener(RegardAdapter adapter){
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		if(!adapter.editMode){
			if(System.currentTimeMillis() - adapter.lastClickTime > 400L){
				adapter.lastClickTime = System.currentTimeMillis();
				UserProfile profile = (UserProfile) view.getTag();
				adapter.addRegard(profile);
			}
		}
	}

}

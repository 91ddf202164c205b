/*
 * Starts the unfollow confirmation for the profile in the button's tag, only in edit mode and not
 * within 400 ms of the last recorded item click.
 */
package com.dralatro.Q.babyplan.adapter;

import android.view.View;

import com.dralatro.Q.babyplan.model.UserProfile;

class RegardDeleteClickListener implements View.OnClickListener {	
	final RegardAdapter adapter;
	RegardDeleteClickListener(RegardAdapter adapter){
		super();
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		if(adapter.editMode){
			if(System.currentTimeMillis() - adapter.lastClickTime > 400L){
				UserProfile profile = (UserProfile) view.getTag();
				adapter.confirmCancelRegard(profile);
			}
		}
	}
}

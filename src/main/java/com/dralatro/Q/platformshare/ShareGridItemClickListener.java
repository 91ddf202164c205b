/*
 * Handles a tap on a grid button. It reads the position that the adapter stored in the button's
 * tag and, if that position is still valid for the adapter's items, asks the PlatformShareActivity
 * to hide with animation for it.
 */
package com.dralatro.Q.platformshare;

import android.util.Log;
import android.view.View;

class ShareGridItemClickListener implements View.OnClickListener {
	final ShareGridAdapter adapter;

	ShareGridItemClickListener(ShareGridAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		Log.v(adapter.TAG, "------------shareGridView--mClickListener---");
		int id = ((Integer) v.getTag()).intValue();
		if (adapter.isValidPosition(id)) {
		    ((PlatformShareActivity)adapter.context).hideWithAnimation(id);
		}
	}
}

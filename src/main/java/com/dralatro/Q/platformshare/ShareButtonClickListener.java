/*
 * Closes the share activity through closeActivity whenever the view it is attached to is clicked.
 */
package com.dralatro.Q.platformshare;

import android.view.View;

class ShareButtonClickListener implements View.OnClickListener {
	final PlatformShareActivity activity;

	ShareButtonClickListener(PlatformShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.closeActivity();
	}

}

/*
 * Updates ActionStartScene's action-picture views from the two n callbacks. When the container's
 * b() returns a bitmap, actionPic is sized to it and shown, actionThumbLayout is hidden and
 * hasLoaded is set. A null bitmap only sets the default picture, leaving the thumbnail layout and
 * hasLoaded unchanged. The error callback just hides actionThumbLayout.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

import com.a.a.b.d.m;
import com.a.a.b.d.n;
import com.a.a.b.r;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;

class SecondaryImageListener implements n {

	final ActionStartScene activity;

	SecondaryImageListener(ActionStartScene activity) {
		this.activity = activity;
	}

	@Override
	public void a(m container, boolean isImmediate) {
		if (container.b() != null) {
					MyApplication.setImageSize(activity.actionPic,
							container.b().getWidth(), container.b().getHeight());
					activity.actionPic.setImageBitmap(container.b());
					activity.actionPic.setVisibility(View.VISIBLE);
					activity.actionThumbLayout.setVisibility(View.GONE);
					activity.hasLoaded = true;
		} else {
					activity.actionPic.setImageResource(R.drawable.pic_default_b);
		}
	}

	@Override
	public void a(r error) {
				activity.actionThumbLayout.setVisibility(View.GONE);
	}
}

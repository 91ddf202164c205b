/*
 * Updates ActionStartScene's poster views from the two n callbacks. When the container's b()
 * returns a bitmap, posterPic is sized to it and shown, posterThumbLayout is hidden and imageReady
 * is set. A null bitmap only sets the default picture, leaving the thumbnail layout and imageReady
 * unchanged. The error callback just hides posterThumbLayout.
 */
package com.dralatro.Q.babyplan.ui;

import android.view.View;

import com.a.a.b.d.m;
import com.a.a.b.d.n;
import com.a.a.b.r;
import com.dralatro.Q.babyplan.MyApplication;
import com.dralatro.Q.babyplan.R;

class PrimaryImageListener implements n {

	final ActionStartScene activity;
	
	PrimaryImageListener(ActionStartScene activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(m container, boolean isImmediate) {
		if (container.b() != null) {
					MyApplication.setImageSize(activity.posterPic, container.b().getWidth(), container.b().getHeight());
					activity.posterPic.setImageBitmap(container.b());
					activity.posterPic.setVisibility(View.VISIBLE);
					activity.posterThumbLayout.setVisibility(View.GONE);
					activity.imageReady = true;
		} else {
					activity.posterPic.setImageResource(R.drawable.pic_default_b);
		}
	}

	@Override
	public void a(r error) {
				activity.posterThumbLayout.setVisibility(View.GONE);
	}

}

/*
 * Starts the camera's video capture with its output going to a new media uri, and uses request
 * code 200 for the result.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

class TakeVideoClickListener implements View.OnClickListener {
	
	final ActionDetail activity;

	TakeVideoClickListener(ActionDetail activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Log.d("lqn-ActionDetail", "Take Video Button Click");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The uri is kept on the activity so it is still there after this click returns.
        activity.imageUri = ActionDetail.getMediaUri(2);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
        // A quality value of 1 asks the capture app for high quality.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
        activity.startActivityForResult(intent, 200);
	}
}

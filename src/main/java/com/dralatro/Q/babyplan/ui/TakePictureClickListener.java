/*
 * Starts the system camera for the action detail screen and asks it to write the photo to the
 * media URI stored in detail.imageUri; when no URI can be made, it shows the start_camera_fail0
 * toast instead.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.Intent;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.dralatro.Q.babyplan.R;
import com.dralatro.Q.babyplan.util.ToastUtils;

class TakePictureClickListener implements View.OnClickListener {

    final ActionDetail detail;

    TakePictureClickListener(ActionDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        Log.d("xyz-ActionDetail", "Take Picture Button Click");
        Intent captureIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        detail.imageUri = ActionDetail.getMediaUri(1);

        if (detail.imageUri == null) {
            ToastUtils.showToast(detail, R.string.start_camera_fail0,
                    1);
        } else {
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    detail.imageUri);
            // Request code 100 comes back with the capture result to the activity's
            // onActivityResult.
            detail.startActivityForResult(captureIntent,
                    100);
        }
    }
}

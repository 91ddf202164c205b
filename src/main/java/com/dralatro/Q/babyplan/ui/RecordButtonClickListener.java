/*
 * Opens the system sound recorder when the record button is tapped, holding the ActionDetail that
 * will receive the recording result.
 */
package com.dralatro.Q.babyplan.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;

class RecordButtonClickListener implements View.OnClickListener {

    final ActionDetail detail;

    RecordButtonClickListener(ActionDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View view) {
        Log.d("dev-ActionDetail", "Take Record Button Click");
        // The action is named by string, and startActivityForResult throws if no installed app
        // handles it.
        Intent intent = new Intent("android.provider.MediaStore.RECORD_SOUND");
        // Request code 300 marks this sound-recording result when it returns to ActionDetail.
        detail.startActivityForResult(intent, 300);
    }
}

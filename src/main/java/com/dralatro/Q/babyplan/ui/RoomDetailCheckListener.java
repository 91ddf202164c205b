/*
 * Logs each toggle of a compound button on the room detail screen and passes the new checked state
 * to scene.onStateChanged.
 */
package com.dralatro.Q.babyplan.ui;

import android.util.Log;
import android.widget.CompoundButton;

class RoomDetailCheckListener implements CompoundButton.OnCheckedChangeListener {

    final RoomDetailScene scene;

    RoomDetailCheckListener(RoomDetailScene scene) {
        this.scene = scene;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.e(RoomDetailScene.TAG, "-------isChecked = " + isChecked);
        scene.onStateChanged(isChecked);
    }
}

/*
 * Completion hook for QRActivity's player; it only seeks back and never calls start, so nothing
 * resumes here.
 */
package com.dralatro.Q.babyplan.ui;

import android.media.MediaPlayer;

class QRLoopListener implements MediaPlayer.OnCompletionListener {
    final QRActivity activity;

    QRLoopListener(QRActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        // Rewinds to position 0 each time playback completes.
        mp.seekTo(0);
    }

}

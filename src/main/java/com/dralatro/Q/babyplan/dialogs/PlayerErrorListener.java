/*
 * Reports every playback error as unhandled; returning false makes MediaPlayer go on to call the
 * completion listener.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.media.MediaPlayer;

class PlayerErrorListener implements MediaPlayer.OnErrorListener {
    final AmrPlayer player;

    PlayerErrorListener(AmrPlayer player) {
        super();
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        return false;
    }

}

/*
 * Plays one local audio file at a time through a single MediaPlayer, with every method locked on
 * the instance. play releases the previous player, then builds, prepares and starts a new one
 * synchronously; release frees it and clears the reference.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

public class AudioPlayer {
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer player;

    public synchronized MediaPlayer getPlayer() {
        return this.player;
    }

    public synchronized void release() {
        if (this.player != null) {
            this.player.release();
            this.player = null;
        }
    }

    public synchronized void play(String url) throws Exception {
        release();
        try {
            this.player = new MediaPlayer();
            if (this.completionListener != null) {
                this.player.setOnCompletionListener(this.completionListener);
            }
            // A missing file or an IOException from setDataSource or prepare both end as an
            // Exception with message err_unknown, and the new player stays assigned until the next
            // release.
            if (new File(url).exists()) {
                this.player.setDataSource(url);
                this.player.prepare();
                this.player.start();
                return;
            }
            throw new Exception("err_unknown");
        } catch (IOException e) {
            throw new Exception("err_unknown");
        }
    }

    /**
     * The listener is attached only inside play, so it reaches players created by later play
     * calls, not one already playing.
     */
    public synchronized void setCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }
}

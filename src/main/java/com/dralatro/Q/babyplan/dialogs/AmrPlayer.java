/*
 * Plays one audio file at a time through a single shared MediaPlayer and reports the outcome as an
 * integer code. getOrCreate builds the process-wide instance; playAmr resets the player, loads a
 * file from a directory and name, starts it, and records the id and path so that an identical call
 * while playing stops it instead. Completion reaches the caller's Handler through
 * PlayerCompletionListener. release frees the MediaPlayer, and the next playAmr creates a fresh
 * one.
 */
package com.dralatro.Q.babyplan.dialogs;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public class AmrPlayer {

    protected String logTag = "dev-PlayAmr";

    private Context context;
    private MediaPlayer mediaPlayer;
    private Handler handler;

    private int playingId;
    private int playingFlag;
    private String playingPath;

    private ImageView imageView;
    private String defaultTag = "amrMessage";
    private String currentTag;

    public AmrPlayer(Context context, Handler handler) {
        super();
        this.context = context;
        this.handler = handler;
        this.imageView = null;
        this.currentTag = defaultTag;
    }

    /**
     * Null until getOrCreate runs; getInstance never creates it.
     */
    private static AmrPlayer instance;

    public static AmrPlayer getInstance() {
        return instance;
    }

    /**
     * Only the first call's context and handler are kept; later calls return the existing instance
     * and ignore their arguments.
     */
    public static AmrPlayer getOrCreate(Context context, Handler handler) {
        if (instance == null) {
            instance = new AmrPlayer(context, handler);
        }
        return instance;
    }

    // audioPath:录音文件路径；audioDir：文件目录；audioId：播放id
    public int playAmr(int audioId, String audioPath, String audioDir, int flag, Handler handler2, boolean looping) {
        // Stays 4001 when the file does not exist or Uri.fromFile throws; the reset below has
        // still stopped any earlier playback.
        int result = 4001;

        // Same id and path while still playing acts as a toggle: the player stops and 4005 is
        // returned. playingId and playingPath are not cleared, but isPlaying is then false, so the
        // next identical call plays again.
        if (playingId == audioId && playingPath != null && playingPath.equals(audioPath)&& mediaPlayer != null && mediaPlayer.isPlaying()) {
            reset();
            result = 4005;
        } else {
            // reset puts the MediaPlayer back in the idle state that setDataSource requires;
            // otherwise a second track would hit IllegalStateException and return 4003.
            reset();

            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setLooping(false);
            }
            File file = new File(audioDir, audioPath);
            if (file.exists()) {
                Uri uri;
                try {
                    uri = Uri.fromFile(file);
                } catch (NullPointerException e) {
                    return result;
                }
                mediaPlayer.setOnErrorListener(new PlayerErrorListener(this));
                // looping only goes to the listener; the player itself stays non-looping.
                mediaPlayer.setOnCompletionListener(new PlayerCompletionListener(this,handler2,looping));
                try {
                    mediaPlayer.setDataSource(context, uri);
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    result = 4003;
                    return result;
                } catch (SecurityException e) {
                    e.printStackTrace();
                    result = 4003;
                    return result;
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    result = 4003;
                    return result;
                } catch (IOException e) {
                    e.printStackTrace();
                    result = 4003;
                    return result;
                }

                // Recorded only after start succeeds, so a failed attempt keeps the previous id
                // and path for the toggle check.
                this.playingPath = audioPath;
                this.playingId = audioId;
                this.playingFlag = flag;

                result = 4004;
            }
        }

        return result;
    }

    public void reset() {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                try {
                    this.mediaPlayer.stop();
                } catch (IllegalStateException e) {}
            }
            this.mediaPlayer.reset();
        }
    }

    /**
     * Nulling the field makes playAmr allocate a new player; reset after release does nothing
     * because it checks for null.
     */
    public void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}

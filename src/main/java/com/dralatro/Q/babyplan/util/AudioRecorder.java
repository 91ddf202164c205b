/*
 * Holds at most one MediaRecorder: start replaces any running one with a fresh AMR-NB recorder on
 * dir/fileName, and stop ends and releases it.
 */
package com.dralatro.Q.babyplan.util;

import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records AMR voice messages into one folder. getAmplitude gives the level since the last call,
 * 0 to 7.
 */
public class AudioRecorder {
    private final String dir;
    private MediaRecorder recorder;

    public AudioRecorder(String dir) {
        this.dir = dir;
    }

    public void start(String fileName) throws IOException {
        stop();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(new File(dir, fileName).getPath());
        recorder.prepare();
        recorder.start();
    }

    public void stop() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
        }
    }

    public double getAmplitude() {
        // getMaxAmplitude peaks at 32767, so 32767 / 4096 ≈ 7.9998 and a peak of 2048 gives 0.5;
        // with no recorder the level is 0.
        return recorder == null ? 0 : recorder.getMaxAmplitude() / 4096.0;
    }
}

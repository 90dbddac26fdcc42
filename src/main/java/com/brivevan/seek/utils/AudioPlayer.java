/*
 * Plays one audio file at a time through a single shared MediaPlayer and reports to one
 * AudioCallback. play prepares a new player asynchronously; once it is prepared, it starts,
 * reports the duration, and progressTask repeats every 200 ms on a main-looper Handler to report
 * position or enforce stopPosition. pause, resume and release stop or restart that repeating task.
 */
package com.brivevan.seek.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

/**
 * The app's one audio player, over android.media.MediaPlayer. Its callback is called on the main
 * thread while it plays.
 */
public class AudioPlayer {

    /**
     * Milliseconds between progress reports; this also bounds how far playback can run past
     * stopPosition before it is paused.
     */
    private static final long PROGRESS_INTERVAL = 200;

    private static volatile AudioPlayer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    /**
     * Set only in onPrepared and cleared by release; pause and resume do nothing until it is true,
     * because MediaPlayer cannot start or pause before preparation.
     */
    private boolean prepared;
    private AudioCallback audioCallback;
    /**
     * -1 for no limit; past this many ms playback stops and onLimitReached() runs.
     */
    private int stopPosition = -1;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            reportProgress();
        }
    };

    /**
     * Double-checked locking on the volatile field, so only one instance is created across
     * threads.
     */
    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    private AudioPlayer() {

    }

    /**
     * Plays the file from the start, dropping whatever played before.
     */
    public void play(String path) {
        // Releasing first cancels the old ticks and frees the old player, so two players never
        // play at once.
        release();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                mp.start();
                if (audioCallback != null) {
                    audioCallback.onPrepared(mp.getDuration());
                }
                // Ticks begin only after preparation, the first one 200 ms after start.
                handler.postDelayed(progressTask, PROGRESS_INTERVAL);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                handler.removeCallbacks(progressTask);
                if (audioCallback != null) {
                    audioCallback.onCompleted();
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                handler.removeCallbacks(progressTask);
                if (audioCallback != null) {
                    audioCallback.onError("what:" + what + " extra:" + extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            if (audioCallback != null) {
                audioCallback.onError(String.valueOf(e.getMessage()));
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTask);
        }
    }

    public void resume() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            // Removing before posting keeps a single chain of ticks. Past the limit, resume plays
            // for one more interval before reportProgress pauses again.
            handler.removeCallbacks(progressTask);
            handler.postDelayed(progressTask, PROGRESS_INTERVAL);
        }
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    public void setStopPosition(int stopPosition) {
        this.stopPosition = stopPosition;
    }

    public void setAudioCallback(AudioCallback audioCallback) {
        this.audioCallback = audioCallback;
    }

    private void reportProgress() {
        // When the player is not playing (paused, completed or released), the chain ends; resume
        // or onPrepared starts a new one.
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }
        int position = mediaPlayer.getCurrentPosition();
        // A negative limit turns this off. For example, a limit of 30000 pauses at the first tick
        // that reads 30000 ms or more, and no further tick is posted.
        if (stopPosition >= 0 && position >= stopPosition) {
            mediaPlayer.pause();
            if (audioCallback != null) {
                audioCallback.onLimitReached();
            }
            return;
        }
        if (audioCallback != null) {
            audioCallback.onProgress(position, mediaPlayer.getDuration());
        }
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    public interface AudioCallback {
        void onPrepared(int duration);

        void onProgress(int progress, int duration);

        void onCompleted();

        void onError(String msg);

        void onLimitReached();
    }
}

/*
 * A JzvdStd player with an optional playback cut-off: setTrigger stores the limit, and each
 * progress report checks it and pauses playback once the position reaches it.
 */
package com.brivevan.seek.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The player of VideoActivity. With the trigger enabled, playback pauses once it passes the free
 * preview of triggerSeconds.
 */
public class VideoPlayer extends JzvdStd {

    private int triggerSeconds;
    private boolean triggerEnabled;

    public VideoPlayer(Context context) {
        super(context);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTrigger(int seconds, boolean enabled) {
        this.triggerSeconds = seconds;
        this.triggerEnabled = enabled;
    }

    @Override
    public void onProgress(int progress, long position, long duration) {
        super.onProgress(progress, position, duration);
        // The long product cannot overflow. With 30 s, the first report at or past 30000 ms
        // pauses, and a resumed player pauses again at its next report because the position is
        // still past the limit.
        if (triggerEnabled && position >= triggerSeconds * 1000L && state == STATE_PLAYING) {
            mediaInterface.pause();
            onStatePause();
        }
    }
}

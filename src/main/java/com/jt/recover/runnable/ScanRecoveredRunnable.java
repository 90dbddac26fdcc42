/*
 * Lists the recovery directory for files of one category, chosen by extension. For each match it
 * builds a model with size, modification time and, for audio and video, a formatted duration read
 * with a single reused MediaPlayer. Results are sorted newest first and handed to the callback
 * from onFinish, which also releases the player, so a stop or error still delivers whatever was
 * collected.
 */
package com.jt.recover.runnable;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.jt.recover.callback.RecoveredCallback;
import com.jt.recover.constant.RecoverConstant;
import com.jt.recover.model.RecoverModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 扫描恢复目录中已经恢复的文件
 */
public class ScanRecoveredRunnable extends BaseRunnable {
    private String category;

    private List<RecoverModel> results;

    private RecoveredCallback callback;

    private MediaPlayer mp;

    public ScanRecoveredRunnable(String category, RecoveredCallback callback) {
        this.category = category;
        this.callback = callback;
        results = new ArrayList<>();
    }

    /**
     * Splits whole seconds into hours, minutes and seconds. For 3725 that gives 1 hour with 125
     * seconds left, which is 2 minutes and 5 seconds, so the result is "01:02:05".
     */
    private String formatDuration(long totalSeconds) {
        long h = totalSeconds / 3600;
        long mod = totalSeconds % 3600;
        long s = mod % 60;
        long m = mod / 60;
        return String.format("%02d:%02d:%02d", h, m, s);
    }

    @Override
    public void onFinish() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        if (callback != null) {
            callback.complete(this.results);
        }
    }

    @Override
    public void process() {
        String recoverDir = RecoverConstant.recoverDir;

        File directory = new File(recoverDir);

        // A missing folder, a non-directory or an empty listing returns before the player is
        // created, leaving the result list empty.
        if (!directory.exists()) {
            return;
        }

        if (!directory.isDirectory()) {
            return;
        }

        File[] files = directory.listFiles();

        if (files == null || files.length == 0) {
            return;
        }

        mp = new MediaPlayer();

        for (File file : files) {
            waitIfPaused();
            checkStopped();

            String name = file.getName();

            if (TextUtils.isEmpty(name)) {
                continue;
            }

            // Any category other than the video and audio names, including recoverImg, matches
            // .jpg files.
            String allowedExt;
            if (TextUtils.equals(category, "recoverVideo")) {
                allowedExt = ".mp4";
            } else if (TextUtils.equals(category, "recoverAudio")) {
                allowedExt = ".mp3";
            } else {
                allowedExt = ".jpg";
            }

            if (!name.endsWith(allowedExt)) {
                continue;
            }

            long size = file.length();

            if (size <= 1) {
                continue;
            }

            int duration = 0;

            String formatTime = "";

            // Only non-image categories probe the media. The player is reset after each read so
            // the same instance can take the next data source.
            if (!TextUtils.equals(category, "recoverImg")) {
                try {
                    mp.setDataSource(file.getAbsolutePath());
                    mp.prepare();
                    duration = mp.getDuration();
                    mp.reset();
                    Thread.sleep(200);
                } catch (Exception e) {
                    // A failed file leaves the player in its error state; it is reset for the next.
                    mp.reset();
                }
                // Durations are in milliseconds, so clips under one second are dropped, as are
                // files the player failed to read, whose duration stays 0.
                if (duration < 1000) {
                    continue;
                }

                duration /= 1000;

                formatTime = formatDuration(duration);
            }

            String path = file.getAbsolutePath();

            long time = file.lastModified();

            RecoverModel model = new RecoverModel();
            model.time = time;
            model.size = size;
            model.path = path;

            // The name is the part of the absolute path after its last slash.
            model.name = path.substring(path.lastIndexOf("/") + 1);
            model.type = category;
            model.duration = formatTime;
            results.add(model);
        }

        Collections.sort(results);
    }
}

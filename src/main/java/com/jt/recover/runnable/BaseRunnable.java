/*
 * Gives worker tasks cooperative pause, resume and stop. Subclasses call waitIfPaused and
 * checkStopped between items inside process. run always calls onFinish, even when a stop exception
 * ends process early.
 */
package com.jt.recover.runnable;

import android.util.Log;

/**
 * 支持暂停恢复、停止功能
 */
public abstract class BaseRunnable implements Runnable {
    public volatile boolean paused = false;//是否暂停

    public volatile boolean stopped = false;//是否停止

    private Object lock = new Object();

    public BaseRunnable() {

    }

    public void waitIfPaused() {
        synchronized (lock) {
            if (paused) {
                try {
                    // Waits only once, so a wake-up from resume or stop lets the next item
                    // proceed, and an interrupt is only printed before the worker carries on.
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public synchronized void checkStopped() {
        if (stopped) {
            // The exception unwinds process and is caught in run, which logs it and still reports
            // completion through onFinish.
            throw new RuntimeException("stop");
        }
    }

    public void resume() {
        synchronized (lock) {
            paused = false;
            lock.notify();
        }
    }

    @Override
    public void run() {
        try {
            process();
        } catch (Exception e) {
            Log.i("JuanTop", "e:" + e.toString());
        } finally {
            onFinish();
        }
    }

    /**
     * 执行结束后的回调
     */
    public abstract void onFinish();

    public void pause() {
        paused = true;
    }

    public abstract void process();

    public void stop() {
        stopped = true;
        // A paused worker is woken so that it sees the stop and finishes.
        resume();
    }
}

// Stand-in for the maker's base library (com.dzm.liblibrary): runs code on the main thread after
// a delay.
package com.dzm.liblibrary.utils;

import android.os.Handler;
import android.os.Looper;

public class HanderUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Posts r to the main thread, to run after delayMs milliseconds. */
    public static void e(Runnable r, long delayMs) {
        MAIN.postDelayed(r, delayMs);
    }
}

// Stand-in for the maker's base library (com.dzm.liblibrary): debug logging.
package com.dzm.liblibrary.utils;

import android.util.Log;

public class LogUtils {

    private static final String TAG = "LibLog";

    /** Writes msg to the debug log. */
    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}

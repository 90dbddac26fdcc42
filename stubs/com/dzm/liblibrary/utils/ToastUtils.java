// Stand-in for the maker's base library (com.dzm.liblibrary): short toasts from any thread.
package com.dzm.liblibrary.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    /** Shows msg as a short toast; calls from other threads are moved to the main thread. */
    public static void showToast(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(LibUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(LibUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

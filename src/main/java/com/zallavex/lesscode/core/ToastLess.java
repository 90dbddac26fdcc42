/*
 * Shows a short toast on the context that $ holds, which must be set before the first call.
 */
package com.zallavex.lesscode.core;

import android.widget.Toast;

/**
 * Short toasts on the context kept by $.
 */
public class ToastLess {

    public static void show(String msg) {
        Toast.makeText($.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}

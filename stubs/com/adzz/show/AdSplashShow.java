// Stand-in for the maker's ad SDK (com.adzz): a splash ad that never shows, as there is no ad
// network in this build.
package com.adzz.show;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adzz.base.AdSplashCallback;
import com.adzz.base.AdStart;

public class AdSplashShow {

    private final AdSplashCallback callback;

    public AdSplashShow(Activity activity, AdStart adStart, AdSplashCallback callback) {
        this.callback = callback;
    }

    /** Reports {@link AdSplashCallback#onNoAD()}, posted to the main thread. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onNoAD();
            }
        });
    }
}

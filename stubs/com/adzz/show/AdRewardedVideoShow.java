// Stand-in for the maker's ad SDK (com.adzz): a rewarded video that never loads, as there is no
// ad network in this build.
package com.adzz.show;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.adzz.base.AdRewardedVideoCallback;
import com.adzz.base.AdType;

public class AdRewardedVideoShow {

    private final AdRewardedVideoCallback callback;

    public AdRewardedVideoShow(Activity activity, String position, AdRewardedVideoCallback callback) {
        this.callback = callback;
    }

    /** Reports {@link AdRewardedVideoCallback#onRewardedVideoAdFailedToLoad}, posted to the main thread. */
    public void prepare() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onRewardedVideoAdFailedToLoad(AdType.CSJ);
            }
        });
    }

    /** Nothing is ever loaded, so there is nothing to show. */
    public void show() {
    }
}

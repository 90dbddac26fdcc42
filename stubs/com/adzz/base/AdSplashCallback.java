// Stand-in for the maker's ad SDK (com.adzz): what a splash-ad screen provides and is told.
package com.adzz.base;

import android.view.View;
import android.view.ViewGroup;

public interface AdSplashCallback {
    /** The container the ad would be shown in. */
    ViewGroup showView();

    /** The skip button. */
    View showSkip();

    boolean neadAd();

    void onADPresent(AdType adType);

    void onADDismissed();

    /** No ad is available. */
    void onNoAD();

    void onADClicked(AdType adType);

    void onADTick(long l);

    /** Leave the ad screen. */
    void next();
}

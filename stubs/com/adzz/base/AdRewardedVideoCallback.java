// Stand-in for the maker's ad SDK (com.adzz): what a rewarded-video ad reports.
package com.adzz.base;

public interface AdRewardedVideoCallback {
    void onRewardedVideoAdClosed(AdType adType);

    void onRewardedVideoAdFailedToLoad(AdType adType);

    void onRewardedVideoOk(AdType adType);

    void onRewardedVideoCompleted(AdType adType);

    void onRewardedVideoStartPrepare(AdType adType);

    void onRewardedVideoADLoad(AdType adType);

    void onRewardedVideoInstall(AdType adType);
}

/*
 * Plays a rewarded video ad and then opens a target activity. The intent carries inType and the
 * target Class under "clz". openType is "2" when MobclickHelper.getChannel() equals "39002",
 * otherwise "1". prepare starts loading, and the load callback calls show. Closing the ad, or a
 * load failure that still allows the fallback, sets SpHelper's reward flag and starts targetClass.
 */
package com.brivevan.seek.ui.activity;

import android.text.TextUtils;

import com.adzz.base.AdRewardedVideoCallback;
import com.adzz.base.AdType;
import com.adzz.show.AdRewardedVideoShow;
import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.helper.ui.UiHelper;
import com.dzm.liblibrary.internet.NetWorkUtils;
import com.dzm.liblibrary.ui.act.BaseActivity;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.SpHelper;
import com.zallavex.lesscode.core.ToastLess;
import com.lib.pay.um.MobclickHelper;

@BindLayout(R.layout.activity_reward_ad)
public class VideoRewardActivity extends BaseActivity {

    private Class targetClass;
    private int inType;
    private AdRewardedVideoShow videoShow;

    @Override
    protected void initView() {
        // Defaults to 0. Only the value 100 stops the free fallback when the ad fails to load.
        inType = getIntent().getIntExtra("inType", 0);
        boolean isFile = TextUtils.equals(MobclickHelper.getChannel(), "39002");
        String openType = isFile ? "2" : "1";

        // Read as a Serializable extra, since Class implements Serializable.
        targetClass = (Class) getIntent().getSerializableExtra("clz");

        videoShow = new AdRewardedVideoShow(this, openType, new AdRewardedVideoCallback() {
            @Override
            public void onRewardedVideoAdClosed(AdType adType) {
                // Closing sets the reward flag whether or not onRewardedVideoCompleted fired
                // first.
                SpHelper.setAdReward(true);
                UiHelper.with(VideoRewardActivity.this).e().startActivity(targetClass);
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(AdType adType) {
                // Without a network the activity just finishes and no reward is given. With a
                // network and inType 100, this callback does nothing and the activity stays open.
                boolean network = NetWorkUtils.isConnected();
                if (!network) {
                    finish();
                } else {
                    if (inType != 100) {
                        ToastLess.show("广告加载失败，已免费为您提供一次恢复机会");
                        SpHelper.setAdReward(true);
                        UiHelper.with(VideoRewardActivity.this).e().startActivity(targetClass);
                    }
                }
            }

            @Override
            public void onRewardedVideoOk(AdType adType) {

            }

            @Override
            public void onRewardedVideoCompleted(AdType adType) {
                // Completing the video sets the flag; closing the ad sets it again.
                SpHelper.setAdReward(true);
            }

            @Override
            public void onRewardedVideoStartPrepare(AdType adType) {

            }

            @Override
            public void onRewardedVideoADLoad(AdType adType) {
                // The ad is shown as soon as it has loaded. videoShow is already assigned by then,
                // because prepare is called only after the constructor returns.
                videoShow.show();
            }

            @Override
            public void onRewardedVideoInstall(AdType adType) {

            }
        });
        videoShow.prepare();
    }
}

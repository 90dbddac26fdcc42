/*
 * Shows a splash ad in splash_container and moves on to MainActivity when no ad is available or
 * after the ad is clicked. AdSplashShow is built with this activity as both its context and its
 * AdSplashCallback. The callback methods supply the container and the skip view tvAdGo, and they
 * receive the ad events. Every move forward goes through next, which hasJump guards.
 */
package com.brivevan.seek.ui.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adzz.base.AdSplashCallback;
import com.adzz.base.AdStart;
import com.adzz.base.AdType;
import com.adzz.show.AdSplashShow;
import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.anotate.BindPermission;
import com.dzm.liblibrary.helper.ui.UiHelper;
import com.dzm.liblibrary.ui.act.BaseActivity;
import com.dzm.liblibrary.utils.HanderUtils;
import com.dzm.liblibrary.utils.Utils;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.RxPermissionHelper;

/**
 * 功能描述： 启动页
 */
@BindLayout(R.layout.activity_splash_ad)
@BindPermission(RxPermissionHelper.class)
public class SplashAdActivity extends BaseActivity implements AdSplashCallback {

    private TextView tvAdGo;
    private View tvGo2;
    private ViewGroup container;
    /**
     * Lets next start MainActivity only once, even if onNoAD and the click path both call it.
     */
    private boolean hasJump = false;
    private AdSplashShow adSplashShow;

    @Override
    protected void initView() {
        tvAdGo = findViewById(R.id.tvAdGo);
        tvGo2 = findViewById(R.id.tvGo2);
        container = findViewById(R.id.splash_container);
        TextView tvSplashMsg = findViewById(R.id.tvSplashMsg);
        tvSplashMsg.setText(Utils.b(this));

        adSplashShow = new AdSplashShow(this, AdStart.ONEY_CSJ, this);
        loadAd();
    }

    @Override
    public ViewGroup showView() {
        return container;
    }

    @Override
    public View showSkip() {
        return tvAdGo;
    }

    /**
     * Always returns true, telling AdSplashShow that an ad is wanted.
     */
    @Override
    public boolean neadAd() {
        return true;
    }


    @Override
    public void onADPresent(AdType adType) {

    }

    @Override
    public void onADDismissed() {

    }

    @Override
    public void onNoAD() {
        // With no ad to show, go straight on to MainActivity.
        next();
    }

    @Override
    public void onADClicked(AdType adType) {
        // paused is set in onPause, so after a click this runnable moves on only if the activity
        // has not been paused.
        HanderUtils.e(new Runnable() {
            @Override
            public void run() {
                if (!paused) {
                    next();
                }
            }
        },1500);
    }

    @Override
    public void onADTick(long l) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back and Home key events by returning true, so they do not leave this screen
        // while the ad is up.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void next() {
        if (hasJump) {
            return;
        }
        // The flag is set before startActivity, so any re-entrant call also returns early.
        hasJump = true;
        UiHelper.with(this).e().startActivity(MainActivity.class);
    }

    /**
     * Nothing in this class resets this to false, so after the first pause the click runnable
     * never calls next.
     */
    private boolean paused;
    @Override
    protected void onPause() {
        super.onPause();

        paused = true;
    }

    /*---------------------------------------开屏广告---------------------------------------*/

    /**
     * 视图布局完成后加载开屏广告
     */
    private void loadAd() {
        // load runs later on the UI thread, by which time initView has already assigned
        // adSplashShow.
        tvAdGo.post(new Runnable() {
            @Override
            public void run() {
                adSplashShow.load();
            }
        });
    }
}

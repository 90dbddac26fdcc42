/*
 * Launch screen that shows a one-time consent dialog, then rebuilds the stored filter presets and
 * sends the user either to the ad screen or to MainActivity. On first launch PrivacyDialog is
 * shown. Accepting it clears the preference flag, initializes the App's libraries, runs initTS and
 * asks UserManager whether an ad is needed. On later launches initView does the same work
 * directly, and on the no-ad route it also reveals the logo and name first. The hasFinish flag
 * lets only one caller start MainActivity.
 */
package com.brivevan.seek.ui.activity;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.api.callback.NeadAdCallback;
import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.helper.ui.UiHelper;
import com.dzm.liblibrary.ui.act.BaseActivity;
import com.dzm.liblibrary.utils.HanderUtils;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.DbHelper;
import com.brivevan.seek.helper.SpHelper;
import com.brivevan.seek.model.TSModel;
import com.brivevan.seek.ui.App;
import com.zallavex.lesscode.core.SharedPreferenceLess;
import com.login.UserManager;
import com.login.dialog.PrivacyDialog;

import java.util.List;

/**
 * 功能描述： 启动页
 */
@BindLayout(R.layout.activity_splash)
public class Splash1Activity extends BaseActivity {

    private static final String TAG = "SplashActivity";

    private View logoView;
    private View nameView;

    /**
     * Set once MainActivity has been started, so later calls to comeToMain do nothing.
     */
    private boolean hasFinish = false;
    private void comeToMain() {
        // A callback can arrive after the activity is finishing or destroyed; returning here stops
        // MainActivity being started from a dead screen.
        if (isFinishing()) {
            return;
        }
        if (isDestroyed()) {
            return;
        }

        if (hasFinish) {
            return;
        }

        UiHelper.with(this).startActivity(MainActivity.class);
        hasFinish = true;
        finish();
    }

    @Override
    protected void initView() {
        logoView = findViewById(R.id.iv_logo);
        nameView = findViewById(R.id.tv_name);
        // The logo and the name share one Animation instance loaded from splash_enter_anim.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_enter_anim);
        logoView.setAnimation(animation);
        nameView.setAnimation(animation);

        // The flag defaults to true when absent, so a fresh install shows the dialog. Only the
        // dialog's accept branch sets it to false.
        if (SharedPreferenceLess.getBoolean(KEY_SHOW_PERMISSIONDETAILDIA, true)) {
            showPermissionDetailDia();
        } else {
            ((App) getApplication()).initLibraries();
            // App.initLibraries runs just before this, in the same order as the dialog's accept
            // branch.
            initTS();

            // The boolean picks the route. True opens SplashAdActivity through showAd. False
            // reveals the logo and name and passes a Runnable that calls comeToMain to
            // HanderUtils.e with 2000.
            UserManager.getInstance().checkNeedAd(Splash1Activity.this, new NeadAdCallback() {
                @Override
                public void neadAd(boolean neadAd) {
                    if (neadAd) {
                        showAd();
                    } else {
                        logoView.setVisibility(View.VISIBLE);
                        nameView.setVisibility(View.VISIBLE);

                        HanderUtils.e(new Runnable() {
                            @Override
                            public void run() {
                                comeToMain();
                            }
                        }, 2000);
                    }
                }
            });
        }
    }

    /**
     * Each call clears both stored preset lists and refills them, so any earlier presets held by
     * DbHelper are replaced.
     */
    private void initTS() {
        long millis = System.currentTimeMillis();
        // The end bound is now plus one day (86,400,000 ms), so items stamped up to a day ahead
        // still fall inside every time window.
        millis += 24 * 60 * 60 * 1000;

        List<TSModel> tsTimeModels = DbHelper.getTimeModels(this);
        tsTimeModels.clear();
        // This all-time entry uses 0 for both bounds.
        tsTimeModels.add(new TSModel("所有时间", "screenTime", 0, 0));
        // The 1000L makes the span math long. Thirty days is 2,592,000,000 ms, which is already
        // past int's maximum of 2,147,483,647. With millis = now + 1 day, the week window starts
        // six days before now.
        tsTimeModels.add(new TSModel("一周内", "screenTime", millis - 1000L * 60 * 60 * 24 * 7, millis));
        tsTimeModels.add(new TSModel("1个月内", "screenTime", millis - 1000L * 60 * 60 * 24 * 30, millis));
        tsTimeModels.add(new TSModel("6个月内", "screenTime", millis - 1000L * 60 * 60 * 24 * 180, millis));
        DbHelper.saveTimeModels(this, tsTimeModels);

        List<TSModel> tsSizeModels = DbHelper.getSizeModels(this);
        tsSizeModels.clear();
        tsSizeModels.add(new TSModel("所有大小", "screenSize", 0, 0));
        // Size bounds are in bytes: 100 * 1024 = 102,400 and 1024 * 1024 = 1,048,576. Neighbouring
        // ranges share their boundary value.
        tsSizeModels.add(new TSModel("100k以内", "screenSize", 1, 100 * 1024));
        tsSizeModels.add(new TSModel("100k-1M", "screenSize", 100 * 1024, 1024 * 1024));
        tsSizeModels.add(new TSModel("1M-10M", "screenSize", 1024 * 1024, 10 * 1024 * 1024));
        // The lower bound is 10,485,760 bytes and the upper bound is 0, the same value the 所有大小
        // entry uses.
        tsSizeModels.add(new TSModel("10M以上", "screenSize", 10 * 1024 * 1024, 0));
        DbHelper.saveSizeModels(this, tsSizeModels);
    }

    private void showAd() {
        // SpHelper.adReady is set before SplashAdActivity is started.
        SpHelper.adReady = true;
        UiHelper.with(this).e().startActivity(SplashAdActivity.class);
    }

    private static final String KEY_SHOW_PERMISSIONDETAILDIA = "KEY_SHOW_PERMISSIONDETAILDIA";

    private void showPermissionDetailDia() {
        PrivacyDialog privacyDialog = new PrivacyDialog(this);
        privacyDialog.q(new PrivacyDialog.OnPrivacyCallback() {
            @Override
            public void a(PrivacyDialog dialog) {
                dialog.dismiss();
                // On this branch the flag stays true and System.exit(0) ends the process, so the
                // dialog appears again on the next launch.
                finish();
                System.exit(0);
            }

            @Override
            public void b(PrivacyDialog dialog) {
                dialog.dismiss();
                // Storing false makes later launches take initView's else branch instead of
                // showing this dialog.
                SharedPreferenceLess.putBoolean(KEY_SHOW_PERMISSIONDETAILDIA, false);

                ((App) getApplication()).initLibraries();
                initTS();

                UserManager.getInstance().checkNeedAd(Splash1Activity.this, new NeadAdCallback() {
                    @Override
                    public void neadAd(boolean neadAd) {
                        if (neadAd) {
                            showAd();
                        } else {
                            // Unlike initView's no-ad route, this calls comeToMain right away,
                            // without revealing the logo and name.
                            comeToMain();
                        }
                    }
                });
            }

            @Override
            public void c(SpannableStringBuilder builder) {
                // Appends the storage permission description to the builder supplied by the
                // dialog.
                builder.append("读写存储权限(在您使用图片，视频扫描时获取手机中的图片，视频)，");
            }
        });
        privacyDialog.show();
    }
}

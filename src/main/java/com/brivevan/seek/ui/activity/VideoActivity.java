/*
 * Plays a local video file in VideoPlayer, a Jzvd-based widget. Callers use startSelf, which puts
 * the path in the intent under KEY_PATH. initView builds a JZDataSource from that File, sets the
 * player up in normal screen mode and starts playback. The ll_vip layout is hidden and the trigger
 * is set from PRE_PLAY_TIME both in initView and on every resume. Pause, resume and destroy are
 * forwarded to Jzvd's static helpers.
 */
package com.brivevan.seek.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.dzm.liblibrary.anotate.BindAction;
import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.ui.act.BaseActivity;
import com.brivevan.seek.R;
import com.brivevan.seek.ui.widget.VideoPlayer;

import java.io.File;

@BindAction(actionBackImage = R.drawable.selector_back, actionNead = true)
@BindLayout(R.layout.activity_video)
public class VideoActivity extends BaseActivity {

    /**
     * Passed with false to setTrigger in initView and again in onResume.
     */
    private int PRE_PLAY_TIME = 30;

    private static final String KEY_PATH = "key_path";

    public static void startSelf(Context context, String path) {
        Intent intent = new Intent(context, VideoActivity.class);
        intent.putExtra(KEY_PATH, path);
        context.startActivity(intent);
    }

    private VideoPlayer mVideoPlayer;
    private LinearLayout llVip;

    @Override
    protected void initView() {
        // The path must be present: new File(null) throws NullPointerException.
        String path = getIntent().getStringExtra(KEY_PATH);
        llVip = findViewById(R.id.ll_vip);
        llVip.setVisibility(View.GONE);
        findViewById(R.id.tv_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        final File file = new File(path);
        mVideoPlayer = findViewById(R.id.videoplayer);
        JZDataSource dataSource = new JZDataSource(file);
        mVideoPlayer.setUp(dataSource, Jzvd.SCREEN_NORMAL);
        mVideoPlayer.setTrigger(PRE_PLAY_TIME, false);
        mVideoPlayer.startVideo();

        setActionTitle("视频播放");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases Jzvd's shared player state once this activity is destroyed.
        Jzvd.releaseAllVideos();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any exception from Jzvd.goOnPlayOnPause is dropped so onPause always completes.
        try {
            Jzvd.goOnPlayOnPause();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume hides ll_vip again and re-applies the trigger before playback resumes.
        llVip.setVisibility(View.GONE);
        mVideoPlayer.setTrigger(PRE_PLAY_TIME, false);
        Jzvd.goOnPlayOnResume();
    }
}

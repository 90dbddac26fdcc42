/*
 * Builds the home screen, which has four entry buttons and a banner ad. Each button opens
 * MiddleActivity with its own mode key string. When RecoverConstant.isSpecialChannel() is true,
 * the layout's labels and descriptions are replaced with alternative texts. The banner is loaded
 * once in initView, and onResume hides it whenever SpHelper.shouldShowAd() returns false. The
 * fragment is itself the click listener, so onClick must handle every button id that initView
 * registers.
 */
package com.brivevan.seek.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.ui.fmt.BaseFragment;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.RecoverConstant;
import com.brivevan.seek.helper.SpHelper;
import com.brivevan.seek.ui.activity.MiddleActivity;
import com.brivevan.seek.ui.widget.BannerAdView;

@BindLayout(R.layout.fragment_home)
public class HomeFragment extends BaseFragment {

    /**
     * Kept as a field because onResume needs it after initView has run.
     */
    private BannerAdView bannerAdView;

    @Override
    protected void initView() {
        bannerAdView = findViewById(R.id.bannerAdView);

        TextView tv_pic = findViewById(R.id.pic_text);
        TextView tv_video = findViewById(R.id.video_text);
        TextView tv_voice = findViewById(R.id.voice_text);
        TextView tv_desc_pic = findViewById(R.id.pic_desc);
        TextView tv_desc_video = findViewById(R.id.video_desc);
        TextView tv_desc_voice = findViewById(R.id.voice_desc);
        TextView tv_word = findViewById(R.id.word_text);
        TextView tv_word_desc = findViewById(R.id.word_desc);
        TextView tv_title = findViewById(R.id.title);

        // When the channel check is false, the texts defined in the layout stay as they are.
        if (RecoverConstant.isSpecialChannel()) {
            tv_pic.setText("相册图片扫描恢复");
            tv_video.setText("相册视频扫描恢复");
            tv_voice.setText("语音扫描恢复");
            tv_desc_pic.setText("扫描手机照片，恢复相册中被隐藏的照片");
            tv_desc_video.setText("扫描手机视频，恢复相册中被隐藏的视频");
            tv_desc_voice.setText("检查扫描语音");
            tv_word.setText("文档扫描");
            tv_word_desc.setText("检查扫描Word,Excel,PPT,PDF文档");
        }


        // Click wiring happens here rather than in initClick, which is empty.
        findViewById(R.id.btn_voice).setOnClickListener(this);
        findViewById(R.id.btn_video).setOnClickListener(this);
        findViewById(R.id.btn_pic).setOnClickListener(this);
        findViewById(R.id.btn_word).setOnClickListener(this);

        // The ad is requested each time the view is created; whether it is shown is decided later,
        // in onResume.
        bannerAdView.loadAd(mContext, "1", 600, 150);
    }

    @Override
    protected void initClick() {

    }


    @Override
    public void onClick(View view) {
        // Each button maps to a distinct mode key passed to MiddleActivity; any other id falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.btn_pic:
                MiddleActivity.startSelf(getActivity(), "recoverImg");
                break;
            case R.id.btn_video:
                MiddleActivity.startSelf(getActivity(), "recoverVideo");
                break;
            case R.id.btn_voice:
                MiddleActivity.startSelf(getActivity(), "recoverAudio");
                break;
            case R.id.btn_word:
                MiddleActivity.startSelf(getActivity(), "recoverWord");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Visibility is only ever set to GONE here, and nothing in this class sets it back to
        // VISIBLE, so once hidden the banner stays hidden for this view.
        if (!SpHelper.shouldShowAd()) {
            bannerAdView.setVisibility(View.GONE);
        }
    }
}

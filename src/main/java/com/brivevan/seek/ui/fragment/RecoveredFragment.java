/*
 * Shows recovered files, or scanned files when the channel is not supported, as three tabs for
 * images, videos and audio, all backed by the shared model list in ShareRecoveredData. Choosing a
 * tab sets mType and calls updateType, which swaps the layout manager and empty text, then after
 * 300 ms asks RecoverManager for that type's content and stores it in the shared list. The
 * fragment registers as a refresh listener keyed by the activity's local class name, and its
 * notify callbacks redraw the adapter, the select-all state and the empty or count views. The
 * isEdit flag switches between the count bar and the edit bar, which offers select-all and delete.
 * Delete asks for confirmation, runs RecoverManager's deletion with a progress dialog and drops
 * the checked models from the shared list once deletion completes.
 */
package com.brivevan.seek.ui.fragment;

import android.os.Handler;
import android.support.design.widget.TabItem;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.ui.fmt.BaseFragment;
import com.dzm.liblibrary.utils.ToastUtils;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.DbHelper;
import com.brivevan.seek.helper.RecoverConstant;
import com.brivevan.seek.helper.ShareRecoveredData;
import com.brivevan.seek.helper.SpHelper;
import com.brivevan.seek.ui.activity.ShowImgActivity;
import com.brivevan.seek.ui.activity.VideoActivity;
import com.brivevan.seek.ui.adapter.RecoveredAdapter;
import com.brivevan.seek.ui.adapter.mag.CrashGridLayoutManager;
import com.brivevan.seek.ui.adapter.mag.CrashLinearLayoutManager;
import com.brivevan.seek.ui.dialog.DelProgressDialog;
import com.brivevan.seek.ui.dialog.TipDialog;
import com.brivevan.seek.ui.widget.BannerAdView;
import com.brivevan.seek.utils.AudioPlayer;
import com.brivevan.seek.utils.Utils;
import com.jt.recover.callback.ProgressCallback;
import com.jt.recover.callback.RecoveredCallback;
import com.jt.recover.manager.RecoverManager;
import com.jt.recover.model.RecoverModel;

import java.io.File;
import java.util.List;

/**
 * 已恢复文件界面
 */
@BindLayout(R.layout.activity_recovered2)
public class RecoveredFragment extends BaseFragment implements ShareRecoveredData.RefreshNotify, RecoveredAdapter.Callback {

    private static final String KEY_TYPE = "keyType";
    private static final int REQUEST_CODE = 21;
    private RecyclerView mRecyclerView;
    private TextView mTvEmpty;
    private ImageView mIvUp;
    private LinearLayout mLlComplete;
    private TextView mTvRecoveredNum;
    private RelativeLayout mRlEdit;
    private TextView mTvCheck;
    private ImageView mRightImgView;
    private TextView mRightTxtView;
    private RecoveredAdapter mAdapter;
    /**
     * Holds one of "recoverImg", "recoverVideo" or "recoverAudio"; updateType, loadData,
     * updateEmpty and delete all branch on it, so any other value makes them skip their
     * type-specific work.
     */
    private String mType;//当前类型
    /**
     * Bound to the looper of the thread that constructs the fragment; loadData posts its results
     * through it so the shared list and adapter are updated on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Starts false; the right toolbar button flips it, and updateEmpty forces it back to false
     * when the list becomes empty.
     */
    private boolean isEdit = false;

    private TabLayout tabLayout;
    private TabItem picItem;
    private TabItem videoItem;
    private TabItem voiceItem;
    private BannerAdView bannerAdView;

    /**
     * Video and audio share this single-column manager, while images use the four-column grid
     * below.
     */
    private LinearLayoutManager linearLayoutManager = new CrashLinearLayoutManager(getActivity());
    private GridLayoutManager gridLayoutManager = new CrashGridLayoutManager(getActivity(), 4);


    @Override
    protected void initView() {
        // The player's stop position is reset to -1 and the shared data is reset before this
        // fragment registers, so the first load starts from fresh state.
        AudioPlayer.getInstance().setStopPosition(-1);
        ShareRecoveredData.getInstance().reset();
        ShareRecoveredData.getInstance().addListener(getActivity().getLocalClassName(), this);
        bannerAdView = findViewById(R.id.bannerAdView);

        // Defaults to the image tab so that the first updateType call has a valid type to branch
        // on.
        mType = "recoverImg";
        findViewById(R.id.leftImg).setVisibility(View.GONE);
        TextView title = findViewById(R.id.toolbar_title);
        picItem = findViewById(R.id.tab_pic);
        if (RecoverConstant.isChannelSupported()) {
            title.setText("已恢复文件");
        } else {
            title.setText("已扫描文件");
        }
        tabLayout = findViewById(R.id.tabLayout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mTvEmpty = findViewById(R.id.tv_empty);
        mIvUp = findViewById(R.id.iv_up);
        mLlComplete = findViewById(R.id.ll_complete);
        mTvRecoveredNum = findViewById(R.id.tv_recovered_num);
        mRlEdit = findViewById(R.id.rl_edit);
        mTvCheck = findViewById(R.id.tv_check);
        mRightImgView = findViewById(R.id.rightImg);
        mRightTxtView = findViewById(R.id.rightText);

        // Assumes the layout has exactly three tabs at positions 0 to 2; getTabAt returns null for
        // a missing position, and setText would then fail.
        if (RecoverConstant.isChannelSupported()) {
            tabLayout.getTabAt(0).setText("已恢复图片");
            tabLayout.getTabAt(1).setText("已恢复视频");
            tabLayout.getTabAt(2).setText("已恢复语音");
        } else {
            tabLayout.getTabAt(0).setText("已扫描图片");
            tabLayout.getTabAt(1).setText("已扫描视频");
            tabLayout.getTabAt(2).setText("已扫描语音");
        }

        mAdapter = new RecoveredAdapter(getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Positions 0, 1 and 2 map to the three type strings; any other position leaves
                // mType unchanged and reloads nothing.
                int index = tab.getPosition();
                switch (index) {
                    case 0:
                        mType = "recoverImg";
                        updateType();
                        break;
                    case 1:
                        mType = "recoverVideo";
                        updateType();
                        break;
                    case 2:
                        mType = "recoverAudio";
                        updateType();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        /*
         * 全选
         * */
        mTvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty list there is nothing to select, so the toggle state is left
                // unchanged.
                if (ShareRecoveredData.getInstance().getModels().isEmpty()) {
                    ToastUtils.showToast("没有数据可以全选！");
                    return;
                }
                // The view's selected state stands for "all checked"; for example, if it is
                // unselected, a tap selects it and commits true to every item, and the notify
                // callbacks later resync it from isAllChecked.
                boolean isChecked = mTvCheck.isSelected();
                mTvCheck.setSelected(!isChecked);
                mAdapter.commitSelection(!isChecked);
            }
        });
        /*
         * 删除已选中文件
         * */
        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });

        // updateType only schedules the load, so updateEmpty runs on the list that is still empty
        // and shows the empty text until data arrives; updateEdit then installs the 编辑 button.
        updateType();
        updateEmpty();
        updateEdit();
        updateTop();
        bannerAdView.loadAd(mContext, "2", 300, 150);

    }



    /*
     * 条件不满足时清空恢复目录
     * */
    private void updateTop() {
        // Runs only when DbHelper.isLoginEnabled returns false. A plain file at the path is
        // deleted, otherwise the direct children are; listFiles returns null for a missing path,
        // so nothing happens, and File.delete fails on non-empty subdirectories, so those are
        // kept.
        if (!DbHelper.isLoginEnabled(getActivity())) {
            File file = new File(RecoverConstant.RECOVER_DIR_PATH);
            if (file.isFile()) {
                file.delete();
            } else {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File aFile : files) {
                        aFile.delete();
                    }
                }
            }
        }
    }

    /**
     * 切换分类
     */
    private void updateType() {
        // Clearing the selection first keeps checked items from one type from carrying over to
        // another.
        mAdapter.clearSelection();
        switch (mType) {
            case "recoverImg": {
                // Selecting a tab that is already selected only fires onTabReselected, which is
                // empty, so a call coming from onTabSelected does not loop back here.
                tabLayout.getTabAt(0).select();
                if (RecoverConstant.isChannelSupported()){
                    mTvEmpty.setText("您还没有恢复任何图片哦！");
                }else {
                    mTvEmpty.setText("您还没有扫描任何图片哦！");
                }

                mRecyclerView.setLayoutManager(gridLayoutManager);
                break;
            }
            case "recoverVideo": {
                tabLayout.getTabAt(1).select();
                if (RecoverConstant.isChannelSupported()){
                    mTvEmpty.setText("您还没有恢复任何视频哦！");
                }else {
                    mTvEmpty.setText("您还没有扫描任何视频哦！");
                }
                mRecyclerView.setLayoutManager(linearLayoutManager);
                break;
            }
            case "recoverAudio": {
                tabLayout.getTabAt(2).select();
                if (RecoverConstant.isChannelSupported()){
                    mTvEmpty.setText("您还没有恢复任何音频哦！");
                }else {
                    mTvEmpty.setText("您还没有扫描任何音频哦！");
                }
                mRecyclerView.setLayoutManager(linearLayoutManager);
                break;
            }
        }
        // Any tab switch or resume pauses audio playback, even when the new tab is also audio.
        AudioPlayer.getInstance().pause();
        // Posting through the tab layout runs loadData on the main thread about 300 ms later,
        // after the layout manager change has been applied.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 300L);
    }

    /**
     * 刷新主界面数据
     */
    @Override
    public void notifyAllItem() {
        // Full refresh with no payload; the select-all view is resynced because the checked state
        // may have changed along with the data.
        mAdapter.notifyDataSetChanged();
        mTvCheck.setSelected(ShareRecoveredData.getInstance().isAllChecked());
        updateEmpty();
    }

    @Override
    public void notifyChange(int index) {
        // The class name is passed as the payload, so the adapter can do a partial rebind of this
        // row instead of a full one.
        mAdapter.notifyItemChanged(index, getActivity().getLocalClassName());
        mTvCheck.setSelected(ShareRecoveredData.getInstance().isAllChecked());
    }

    @Override
    public void notifyChangeRound(int index, int size) {
        mAdapter.notifyItemRangeChanged(index, size, getActivity().getLocalClassName());
        mTvCheck.setSelected(ShareRecoveredData.getInstance().isAllChecked());
    }

    @Override
    public void notifyRemove(int index) {
        // Removal can empty the list, so updateEmpty runs after it, unlike the change callbacks.
        mAdapter.notifyItemRemoved(index);
        mTvCheck.setSelected(ShareRecoveredData.getInstance().isAllChecked());
        updateEmpty();
    }

    @Override
    public void notifyRemoveRound(int index, int size) {
        mAdapter.notifyItemRangeRemoved(index, size);
        mTvCheck.setSelected(ShareRecoveredData.getInstance().isAllChecked());
        updateEmpty();
    }

    @Override
    public void scrollToPosition(int index) {
        // Guards against calls that arrive before initView has bound the recycler view.
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPosition(index);
        }
    }

    /**
     * 删除已选中的文件
     */
    private void delete() {
        // A snapshot of the checked models, captured as final so that the dialog and deletion
        // callbacks work on the same set even if the selection changes later.
        final List<RecoverModel> checkedModels = ShareRecoveredData.getInstance().getCheckedModels();
        if (checkedModels.isEmpty()) {
            ToastUtils.showToast("请选择需要删除的文件");
            return;
        }
        TipDialog dialog = new TipDialog(getActivity());
        dialog.setTitleText("提示");
        dialog.setMessageText("您确定要删除吗？");
        dialog.setCancelButton("取消", null);
        dialog.setSureButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果删除的包含当前音频，暂停播放
                RecoverModel current = ShareRecoveredData.getInstance().getCurrent();
                // Playback is paused only when the model currently in focus is among those being
                // deleted and is itself audio.
                if (checkedModels.contains(current) && TextUtils.equals(current.type, "recoverAudio")) {
                    AudioPlayer.getInstance().pause();
                }
                final DelProgressDialog progressDialog = new DelProgressDialog(getActivity());
                progressDialog.show();
                // The total count is passed once here with zero progress; later updates pass 0 in
                // the first slot together with the reported progress.
                progressDialog.updateProgress(checkedModels.size(), 0);
                RecoverManager.getInstance().deleteRecoveredContent(mType, checkedModels, new ProgressCallback() {
                    @Override
                    public void progress(final int progress) {
                        // Callbacks are posted to the tab layout so that dialog updates run on the
                        // main thread, whichever thread reports progress.
                        tabLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.updateProgress(0, progress);
                            }
                        });
                    }

                    @Override
                    public void complete(int results) {
                        tabLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // The dialog is dismissed before the models are removed; the
                                // result count passed to complete is not used.
                                ShareRecoveredData.getInstance().removeModels(checkedModels);
                            }
                        });
                    }
                });
            }
        });
        dialog.show();
    }

    /*
     * 初始化数据
     * */
    private void loadData() {
        // The request is asynchronous; a tab switch that happens before it completes can still
        // deliver this type's models later.
        RecoverManager.getInstance().getRecoveredContent(mType, new RecoveredCallback() {

            @Override
            public void complete(final List<RecoverModel> models) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The order matters: updateEmpty reads the shared list, so it must run
                        // after setModels, and the adapter is told about the new data in between.
                        ShareRecoveredData.getInstance().setModels(models);
                        mAdapter.notifyDataSetChanged();
                        updateEmpty();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // RecoveredActivity resets the shared list and drops its listeners, so the tab registers
        // again and reloads its type whenever it comes back.
        ShareRecoveredData.getInstance().addListener(getActivity().getLocalClassName(), this);
        // Each resume reloads the current type from RecoverManager, which also pauses audio and
        // clears the selection.
        updateType();
        // The banner is hidden when ads are off but is never made visible again here.
        if (!SpHelper.shouldShowAd()){
            bannerAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same activity class-name key as addListener so that the matching registration
        // is removed.
        ShareRecoveredData.getInstance().removeListener(getActivity().getLocalClassName());
    }

    /**
     * The edit and count bars follow both the list size and isEdit; neither bar is shown while the
     * list is empty.
     */
    private void updateEmpty() {
        List<RecoverModel> models = ShareRecoveredData.getInstance().getModels();
        if (models.isEmpty()) {
            mTvEmpty.setVisibility(View.VISIBLE);
            // Leaves edit mode when the list empties, because updateEdit is what restores the
            // toolbar button and the adapter mode.
            if (isEdit) {
                isEdit = !isEdit;
                updateEdit();
            }
            // Hidden after updateEdit runs, because updateEdit makes the count bar visible again.
            mRlEdit.setVisibility(View.GONE);
            mLlComplete.setVisibility(View.GONE);
        } else {
            if (isEdit) {
                mRlEdit.setVisibility(View.VISIBLE);
                mLlComplete.setVisibility(View.GONE);
            } else {
                mRlEdit.setVisibility(View.GONE);
                mLlComplete.setVisibility(View.VISIBLE);
            }
            mTvEmpty.setVisibility(View.GONE);
            // For example, 12 image models with a supported channel read "当前已恢复12张图片"; an unknown
            // mType leaves the old text unchanged.
            switch (mType) {
                case "recoverImg":
                    if (RecoverConstant.isChannelSupported()){
                        mTvRecoveredNum.setText("当前已恢复" + models.size() + "张图片");
                    }else {
                        mTvRecoveredNum.setText("当前已扫描" + models.size() + "张图片");
                    }

                    break;
                case "recoverAudio":
                    if (RecoverConstant.isChannelSupported()){
                        mTvRecoveredNum.setText("当前已恢复" + models.size() + "个音频");
                    }else {
                        mTvRecoveredNum.setText("当前已扫描" + models.size() + "个音频");
                    }
                    break;
                case "recoverVideo":
                    if (RecoverConstant.isChannelSupported()){
                        mTvRecoveredNum.setText("当前已恢复" + models.size() + "个视频");
                    }else {
                        mTvRecoveredNum.setText("当前已扫描" + models.size() + "个视频");
                    }

                    break;
            }
        }
    }

    /*
     * 点击显示图片或者播放视频
     * */
    @Override
    public void clickItem(RecoverModel data) {
        // Images set the current model in the shared data before ShowImgActivity starts, and
        // videos pass only their path; audio and any other type do nothing here.
        switch (data.type) {
            case "recoverImg": {//图片
                ShareRecoveredData.getInstance().setCurrent(data);
                Utils.startActivity(getActivity(), ShowImgActivity.class);
                break;
            }
            case "recoverVideo":
                VideoActivity.startSelf(getActivity(), data.path);
                break;
        }
    }

    /**
     * Rebuilds the right toolbar button each time, so its listener always reflects the isEdit
     * state after the flip.
     */
    private void updateEdit() {
        if (isEdit) {
            setRightText(R.color.app_color, "完成", View.VISIBLE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isEdit = !isEdit;
                    updateEdit();
                }
            });
            mLlComplete.setVisibility(View.GONE);
            mRlEdit.setVisibility(View.VISIBLE);
        } else {
            setRightText(R.color.app_color, "编辑", View.VISIBLE, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Entering edit mode is refused when the list is empty, but leaving edit mode
                    // through 完成 is always allowed.
                    if (ShareRecoveredData.getInstance().getModels().isEmpty()) {
                        ToastUtils.showToast("没有数据可编辑！");
                        return;
                    }
                    isEdit = !isEdit;
                    updateEdit();
                }
            });
            mLlComplete.setVisibility(View.VISIBLE);
            mRlEdit.setVisibility(View.GONE);
        }
        // Keeps the adapter's edit mode in step with the flag after either branch.
        mAdapter.setEditMode(isEdit);
    }

    /**
     * Returns null before the views are bound; otherwise it hides the image button and returns the
     * text view.
     */
    public TextView setRightText(int res, String title, int visibility, View.OnClickListener listener) {
        if (null == mRightTxtView) {
            return null;
        }
        mRightImgView.setVisibility(View.GONE);
        // Text, color and listener are only set when the view is made visible, so hiding it keeps
        // the previous listener attached.
        if (visibility == View.VISIBLE) {
            mRightTxtView.setText(title);
            mRightTxtView.setTextColor(getResources().getColor(res));
            mRightTxtView.setOnClickListener(listener);
        }
        mRightTxtView.setVisibility(visibility);
        return mRightTxtView;
    }


    /**
     * Mirrors setRightText: the text button is hidden, and the image and listener change only when
     * visibility is VISIBLE.
     */
    public void setRightImg(int res, int visibility, View.OnClickListener listener) {
        if (null == mRightImgView) {
            return;
        }
        mRightTxtView.setVisibility(View.GONE);
        if (visibility == View.VISIBLE) {
            mRightImgView.setImageResource(res);
            mRightImgView.setOnClickListener(listener);
        }
        mRightImgView.setVisibility(visibility);
    }
}

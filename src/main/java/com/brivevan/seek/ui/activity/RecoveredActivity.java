/*
 * Shows the files a recovery backend has already recovered or scanned, split into image, video and
 * audio tabs, and lets the user open, select and delete them. A shared singleton store,
 * ShareRecoveredData, holds the current list and checked state; this activity registers as its
 * listener and refreshes the adapter, the select-all toggle and the empty or count views when it
 * reports changes. Choosing a tab sets mType, resets selection and layout, then fetches that
 * type's list from RecoverManager after a delay. Deletion runs through a confirmation dialog and a
 * progress dialog, and the deleted models are finally removed from the shared store.
 */
package com.brivevan.seek.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dzm.liblibrary.anotate.BindAction;
import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.ui.act.BaseActivity;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.DbHelper;
import com.brivevan.seek.helper.RecoverConstant;
import com.brivevan.seek.helper.ShareRecoveredData;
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

@BindAction(actionNead = true, actionBackImage = R.mipmap.back)
@BindLayout(R.layout.activity_recovered)
public class RecoveredActivity extends BaseActivity implements ShareRecoveredData.RefreshNotify, RecoveredAdapter.Callback {

    /**
     * Only compared in onActivityResult, where a matching result is just logged.
     */
    private static final int REQUEST_CODE = 21;
    /**
     * Intent extra that carries the starting tab type; it must be one of the three type strings,
     * because the switch in updateType throws a NullPointerException on a null mType.
     */
    private static final String KEY_TYPE = "keyType";
    private BannerAdView bannerAdView;
    private TabLayout tabLayout;
    private RecyclerView mRecyclerView;
    private TextView mTvEmpty;
    private ImageView mIvUp;
    private LinearLayout mLlComplete;
    private TextView mTvRecoveredNum;
    private RelativeLayout mRlEdit;
    private TextView mTvCheck;
    /**
     * Created during construction on the main thread, so its posts run loadData's results on the
     * UI thread.
     */
    private Handler handler = new Handler();

    private String mType;

    private RecoveredAdapter mAdapter;
    /**
     * Edit mode shows the select and delete bar instead of the count bar; it is toggled by
     * rightClick and forced off by updateEmpty when the list empties.
     */
    private boolean isEdit = false;
    /**
     * Both managers are built once and swapped by updateType: a four-column grid for images, a
     * linear list for video and audio.
     */
    private LinearLayoutManager linearLayoutManager = new CrashLinearLayoutManager(this);
    private GridLayoutManager gridLayoutManager = new CrashGridLayoutManager(this, 4);

    @Override
    protected void initView() {
        if (RecoverConstant.isChannelSupported()) {
            setActionTitle("已恢复文件");
        } else {
            setActionTitle("已扫描文件");
        }
        setActionRightTxt("编辑");
        AudioPlayer.getInstance().setStopPosition(-1);
        Intent intent = getIntent();
        mType = intent.getStringExtra(KEY_TYPE);
        // The shared store is reset before this screen registers as its listener, keyed by its
        // local class name; onBackPressed removes that same key.
        ShareRecoveredData.getInstance().reset();
        ShareRecoveredData.getInstance().addListener(getLocalClassName(), this);
        bannerAdView = findViewById(R.id.bannerAdView);
        tabLayout = findViewById(R.id.tabLayout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mTvEmpty = findViewById(R.id.tv_empty);
        mIvUp = findViewById(R.id.iv_up);
        mLlComplete = findViewById(R.id.ll_complete);
        mTvRecoveredNum = findViewById(R.id.tv_recovered_num);
        mRlEdit = findViewById(R.id.rl_edit);
        mTvCheck = findViewById(R.id.tv_check);

        if (RecoverConstant.isChannelSupported()) {
            tabLayout.getTabAt(0).setText("已恢复图片");
            tabLayout.getTabAt(1).setText("已恢复视频");
            tabLayout.getTabAt(2).setText("已恢复语音");
        } else {
            tabLayout.getTabAt(0).setText("已扫描图片");
            tabLayout.getTabAt(1).setText("已扫描视频");
            tabLayout.getTabAt(2).setText("已扫描语音");
        }

        mAdapter = new RecoveredAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);
        // Registered before the updateType call at the end of initView, so selecting the intent's
        // tab there re-enters updateType once; the second select hits the already selected tab,
        // which goes to the empty onTabReselected and stops the loop.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                switch (position) {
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

        mTvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all is refused on an empty list, so the toggle cannot end up selected
                // with nothing to select.
                if (ShareRecoveredData.getInstance().getModels().isEmpty()) {
                    Utils.showToast(RecoveredActivity.this, "没有数据可以全选！");
                    return;
                }
                boolean select = mTvCheck.isSelected();
                mTvCheck.setSelected(!select);
                // The new toggle state is pushed to the adapter; the toggle is later re-synced
                // from isAllChecked by each notify callback.
                mAdapter.commitSelection(!select);
            }
        });

        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete();
            }
        });

        // Order matters: updateType sets the tab, empty text and layout manager and queues the
        // load before the empty and edit views are sized to the current, possibly stale, list.
        updateType();
        updateEmpty();
        updateEdit();
        updateTop();

        bannerAdView.loadAd(this, "4", 300, 75);
    }

    /**
     * Deletes the checked models of the current type after confirmation; with none checked it only
     * shows a toast.
     */
    private void delete() {
        final List<RecoverModel> selectedModels = ShareRecoveredData.getInstance().getCheckedModels();
        if (selectedModels.isEmpty()) {
            Utils.showToast(this, "请选择需要删除的文件");
            return;
        }
        TipDialog dialog = new TipDialog(this);
        dialog.setTitleText("提示");
        dialog.setMessageText("您确定要删除吗？");
        dialog.setCancelButton("取消", null);
        dialog.setSureButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecoverModel current = ShareRecoveredData.getInstance().getCurrent();
                // Audio playback is paused only when the item being played is among those to
                // delete.
                if (selectedModels.contains(current) && TextUtils.equals(current.type, "recoverAudio")) {
                    AudioPlayer.getInstance().pause();
                }
                final DelProgressDialog progressDialog = new DelProgressDialog(RecoveredActivity.this);
                progressDialog.show();
                // The dialog first gets the total count, here the number of selected models, with
                // zero progress; later updates pass zero as the first argument and the backend's
                // value as the second.
                progressDialog.updateProgress(selectedModels.size(), 0);
                //开始
                RecoverManager.getInstance().deleteRecoveredContent(mType, selectedModels, new ProgressCallback() {
                    @Override
                    public void progress(final int value) {
                        // Backend callbacks may arrive off the UI thread, so dialog updates are
                        // posted to a view.
                        tabLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.updateProgress(0, value);
                            }
                        });
                    }

                    @Override
                    public void complete(int value) {
                        tabLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // Removal from the shared store happens only after the backend
                                // reports completion, so the list keeps showing the files while
                                // deletion runs.
                                ShareRecoveredData.getInstance().removeModels(selectedModels);
                            }
                        });
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Plain launch with the tab type; the overload below launches for a result with the caller's
     * request code.
     */
    public static void startSelf(Context context, String keyType) {
        Intent intent = new Intent(context, RecoveredActivity.class);
        intent.putExtra(KEY_TYPE, keyType);
        context.startActivity(intent);
    }

    public static void startSelf(Activity activity, String keyType, int requestCode) {
        Intent intent = new Intent(activity, RecoveredActivity.class);
        intent.putExtra(KEY_TYPE, keyType);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Makes the title button text, the two bottom bars and the adapter's edit mode agree with
     * isEdit.
     */
    private void updateEdit() {
        if (isEdit) {
            setActionRightTxt("完成");
            mLlComplete.setVisibility(View.GONE);
            mRlEdit.setVisibility(View.VISIBLE);
        } else {
            setActionRightTxt("编辑");
            mLlComplete.setVisibility(View.VISIBLE);
            mRlEdit.setVisibility(View.GONE);
        }
        mAdapter.setEditMode(isEdit);
    }

    /**
     * Re-derives the empty text, bottom bars and count label from the shared list; an empty list
     * always leaves edit mode and hides both bars.
     */
    private void updateEmpty() {
        List<RecoverModel> models = ShareRecoveredData.getInstance().getModels();
        if (models.isEmpty()) {
            mTvEmpty.setVisibility(View.VISIBLE);
            if (isEdit) {
                isEdit = false;
                updateEdit();
            }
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
            // Example: three models while mType is "recoverAudio" gives a label with the count 3
            // and the audio unit, in the recovered or scanned wording chosen by channel support;
            // an mType outside the three cases leaves the label unchanged.
            switch (mType) {
                case "recoverAudio":
                    if (RecoverConstant.isChannelSupported()) {
                        mTvRecoveredNum.setText("当前已恢复" + models.size() + "个音频");
                    } else {
                        mTvRecoveredNum.setText("当前已扫描" + models.size() + "个音频");
                    }
                    break;
                case "recoverVideo":
                    if (RecoverConstant.isChannelSupported()) {
                        mTvRecoveredNum.setText("当前已恢复" + models.size() + "个视频");
                    } else {
                        mTvRecoveredNum.setText("当前已扫描" + models.size() + "个视频");
                    }
                    break;
                case "recoverImg":
                    if (RecoverConstant.isChannelSupported()) {
                        mTvRecoveredNum.setText("当前已恢复" + models.size() + "张图片");
                    } else {
                        mTvRecoveredNum.setText("当前已扫描" + models.size() + "张图片");
                    }
                    break;
            }
        }
    }

    // Clears the recovered files location when the DbHelper check fails
    private void updateTop() {
        if (!DbHelper.isLoginEnabled(this)) {
            File path = new File(RecoverConstant.RECOVER_DIR_PATH);
            // A file at the directory path is deleted directly; otherwise listFiles returns null
            // when the path is missing or not a directory, and the method returns.
            if (path.isFile()) {
                path.delete();
            } else {
                File[] files = path.listFiles();
                if (files == null) {
                    return;
                }
                // Only direct children are deleted; File.delete fails on a subdirectory that still
                // has contents.
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    private void updateType() {
        // Selection is cleared first so checked items from the previous tab do not carry over.
        mAdapter.clearSelection();
        switch (mType) {
            case "recoverAudio":
                tabLayout.getTabAt(2).select();
                if (RecoverConstant.isChannelSupported()) {
                    mTvEmpty.setText("您还没有恢复任何音频哦！");
                } else {
                    mTvEmpty.setText("您还没有扫描任何音频哦！");
                }
                mRecyclerView.setLayoutManager(linearLayoutManager);
                break;
            case "recoverVideo":
                tabLayout.getTabAt(1).select();
                if (RecoverConstant.isChannelSupported()) {
                    mTvEmpty.setText("您还没有恢复任何视频哦！");
                } else {
                    mTvEmpty.setText("您还没有扫描任何视频哦！");
                }
                mRecyclerView.setLayoutManager(linearLayoutManager);
                break;
            case "recoverImg":
                tabLayout.getTabAt(0).select();
                if (RecoverConstant.isChannelSupported()) {
                    mTvEmpty.setText("您还没有恢复任何图片哦！");
                } else {
                    mTvEmpty.setText("您还没有扫描任何图片哦！");
                }
                mRecyclerView.setLayoutManager(gridLayoutManager);
                break;
        }
        // Any playing audio stops on every tab change, including the first call from initView.
        AudioPlayer.getInstance().pause();
        getLoading().showLoading(null);
        // The load starts 300 ms later and reads mType when it runs. After two quick tab switches,
        // both queued loads fetch the latest type. The loading indicator is hidden only in
        // loadData's callback.
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 300);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only the audio tab can be playing through the adapter, so other tabs skip the pause.
        if (TextUtils.equals(mType, "recoverAudio")) {
            mAdapter.pauseAudio();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The listener key matches the one registered in initView, and the shared player is
        // released on leaving the screen.
        ShareRecoveredData.getInstance().removeListener(getLocalClassName());
        AudioPlayer.getInstance().release();
    }

    @Override
    protected void onDestroy() {
        // Stops any fetch still running for the current type, such as one queued by updateType
        // that has not completed.
        RecoverManager.getInstance().stopGetRecoveredContent(mType);
        super.onDestroy();
    }

    /**
     * Full refresh after the store replaces or reorders its list; the select-all toggle follows
     * isAllChecked and the empty view is recomputed.
     */
    @Override
    public void notifyAllItem() {
        mAdapter.notifyDataSetChanged();
        mTvCheck.setSelected(ShareRecoveredData.getInstance().isAllChecked());
        updateEmpty();
    }

    @Override
    public void notifyChange(int position) {
        // The class name is passed as the payload, so the adapter can rebind the item partly
        // instead of fully.
        mAdapter.notifyItemChanged(position, getLocalClassName());
        mTvCheck.setSelected(ShareRecoveredData.getInstance().isAllChecked());
    }

    @Override
    public void notifyRemove(int position) {
        // Removals may empty the list, so unlike the change callbacks this one also calls
        // updateEmpty.
        mAdapter.notifyItemRemoved(position);
        mTvCheck.setSelected(ShareRecoveredData.getInstance().isAllChecked());
        updateEmpty();
    }

    @Override
    public void notifyChangeRound(int startPosition, int count) {
        // Same partial rebind as notifyChange, applied to count items starting at startPosition.
        mAdapter.notifyItemRangeChanged(startPosition, count, getLocalClassName());
        mTvCheck.setSelected(ShareRecoveredData.getInstance().isAllChecked());
    }

    @Override
    public void notifyRemoveRound(int startPosition, int count) {
        mAdapter.notifyItemRangeRemoved(startPosition, count);
        mTvCheck.setSelected(ShareRecoveredData.getInstance().isAllChecked());
        updateEmpty();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            Log.i("RecoveredLog", "resultCode:" + resultCode);
            Log.i("RecoveredLog", "data:" + data);

        }

    }

    @Override
    protected void rightClick() {
        // Entering edit mode needs at least one item; leaving it is always allowed.
        if (!isEdit) {
            if (ShareRecoveredData.getInstance().getModels().isEmpty()) {
                Utils.showToast(this, "没有数据可编辑！");
                return;
            }
        }
        isEdit = !isEdit;
        updateEdit();
    }

    /**
     * Fetches the list for whatever mType holds when the delayed task runs, then on the UI thread
     * stores it, refreshes the adapter and empty view, and hides the loading indicator shown by
     * updateType.
     */
    private void loadData() {
        RecoverManager.getInstance().getRecoveredContent(mType, new RecoveredCallback() {
            @Override
            public void complete(final List<RecoverModel> models) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ShareRecoveredData.getInstance().setModels(models);
                        mAdapter.notifyDataSetChanged();
                        updateEmpty();
                        getLoading().hideLoading(null);
                    }
                });
            }
        });
    }

    @Override
    public void clickItem(RecoverModel item) {
        // Images open through the shared store's current item, videos by file path; any other
        // type, such as audio, has no action here.
        switch (item.type) {
            case "recoverImg":
                ShareRecoveredData.getInstance().setCurrent(item);
                Utils.startActivity(this, ShowImgActivity.class);
                break;
            case "recoverVideo":
                VideoActivity.startSelf(this, item.path);
                break;
        }
    }

    @Override
    public void scrollToPosition(int position) {
        // Guards a callback that could arrive before initView has found the view.
        if (mRecyclerView != null) {
            // This scrolls until the item at the position is in view.
            mRecyclerView.scrollToPosition(position);
        }
    }

}

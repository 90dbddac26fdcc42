/*
 * Lists recoverable files of one type (image, audio, video or document), either by loading stored
 * results of an earlier scan or by running a live scan, and lets the user select and restore them.
 * The items live in the ShareRecoverData singleton, and this screen registers as its
 * RefreshNotify, turning each list change into adapter notifications shifted by one because
 * adapter position 0 is the header with counts and scan state. The scanning flag in
 * ShareRecoverData decides whether loadData reads stored results or starts RecoverManager's scan,
 * so the flag is set before every loadData call. Scan and restore callbacks post to a main-looper
 * Handler before touching views. Restoring is gated by a saved ad reward, VIP status or an ad
 * check, and onDestroy stops the scan and clears the shared data.
 */
package com.brivevan.seek.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.api.callback.NeadAdCallback;
import com.dzm.liblibrary.anotate.BindAction;
import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.helper.ui.UiHelper;
import com.dzm.liblibrary.ui.act.BaseActivity;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.DbHelper;
import com.brivevan.seek.helper.RecoverConstant;
import com.brivevan.seek.helper.ShareRecoverData;
import com.brivevan.seek.helper.SpHelper;
import com.brivevan.seek.model.ScanningModel;
import com.brivevan.seek.model.TSSModel;
import com.brivevan.seek.ui.adapter.ScanningAdapter;
import com.brivevan.seek.ui.adapter.mag.CrashGridLayoutManager;
import com.brivevan.seek.ui.adapter.mag.CrashLinearLayoutManager;
import com.brivevan.seek.ui.dialog.ProgressDialog;
import com.brivevan.seek.ui.dialog.TipDialog;
import com.brivevan.seek.utils.AudioPlayer;
import com.brivevan.seek.utils.Utils;
import com.zallavex.lesscode.core.ToastLess;
import com.jt.recover.callback.ProgressCallback;
import com.jt.recover.callback.ScanCallback;
import com.jt.recover.db.RecoverDao;
import com.jt.recover.manager.RecoverManager;
import com.jt.recover.model.RecoverModel;
import com.login.UserManager;
import com.login.VipManager;

import java.util.ArrayList;
import java.util.List;

@BindLayout(R.layout.activity_scan)
@BindAction(actionNead = true, actionBackImage = R.mipmap.back)
public class ScanActivity extends BaseActivity implements ShareRecoverData.RefreshNotify, ScanningAdapter.Callback {

    /**
     * Intent extra keys written by startSelf and read in initView; KEY_STATE is read again after a
     * restore to decide whether this screen closes.
     */
    private final static String KEY_TYPE = "keyType";
    private final static String KEY_STATE = "keyState";
    private ScanningAdapter mAdapter;
    /**
     * Handler on the main looper; the scan and restore callbacks post through it so adapter,
     * header and dialog updates run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Type key from the intent ("recoverImg", "recoverAudio", "recoverVideo" or "recoverWord"),
     * passed to every RecoverManager, DbHelper and RecoverDao call and used to pick titles, layout
     * and click handling.
     */
    private String mType;
    private TextView mAllCheck;
    private int fileNum = 0;// 本目录下文件数量
    private int contentNum = 0;// 可恢复内容数量
    private RecyclerView mRecyclerView;


    /**
     * Passing isScanning true opens the screen and starts a fresh scan; false shows the results
     * stored from the previous scan.
     */
    public static void startSelf(Context context, String type, boolean isScanning) {
        Intent intent = new Intent(context, ScanActivity.class);
        intent.putExtra(KEY_TYPE, type);
        intent.putExtra(KEY_STATE, isScanning);
        context.startActivity(intent);
    }

    @Override
    protected void leftClick() {
        onBackPressed();
    }

    /**
     * Receives live scan results. Both methods post their work to mHandler, so field and adapter
     * changes happen on the main thread.
     */
    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void progress(int count, int total, RecoverModel recoverModel) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null model only moves the counter: the filter and insertion are skipped,
                    // but fileNum and the header counts are still updated.
                    if (recoverModel != null) {
                        // The time and size bounds are reread from DbHelper for each result, and a
                        // bound of 0 means no limit. Example: startSize 1024 with endSize 0 drops
                        // a 512-byte file and keeps every file of 1024 bytes or more. The end
                        // bounds are inclusive, since only values strictly above them are dropped.
                        TSSModel model = DbHelper.getTimeSizeModel(ScanActivity.this, mType);
                        long startTime = model.startTime;
                        long endTime = model.endTime;
                        long startSize = model.startSize;
                        long endSize = model.endSize;
                        if (startTime != 0 && recoverModel.time < startTime) {
                            return;
                        }
                        if (endTime != 0 && recoverModel.time > endTime) {
                            return;
                        }
                        if (startSize != 0 && recoverModel.size < startSize) {
                            return;
                        }
                        if (endSize != 0 && recoverModel.size > endSize) {
                            return;
                        }
                        // contentNum counts only items that passed the filter. loadData resets it
                        // to 0 before each scan.
                        contentNum++;
                        ScanningModel item = new ScanningModel(recoverModel);
                        item.isCheck = false;
                        // Entries whose path holds no "/" are flagged as titles; the image grid's
                        // span lookup reads this flag to give them a full row.
                        item.isTitle = !recoverModel.path.contains("/");
                        ShareRecoverData.getInstance().addItem(item);
                    }
                    // fileNum takes the callback's count as given, while contentNum grows by one
                    // per kept item, so the header can show more files scanned than items listed.
                    fileNum = count;
                    mAdapter.updateCounts(mType, fileNum, contentNum);
                }
            });
        }

        @Override
        public void complete(boolean has, int fileNum, int contentNum) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The scanning flag is cleared and the counts are saved to DbHelper before the
                    // finishing check, so a scan that ends after the screen closes still stores
                    // fileNum for the next load without scanning.
                    ShareRecoverData.getInstance().setScanning(false);
                    TSSModel model = DbHelper.getTimeSizeModel(ScanActivity.this, mType);
                    model.fileNum = fileNum;
                    model.contentNum = ShareRecoverData.getInstance().getNormalItems().size();
                    DbHelper.saveTimeSizeModel(ScanActivity.this, model);
                    // Only the on-screen refresh is skipped once the activity is finishing or
                    // destroyed.
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    ScanActivity.this.fileNum = fileNum;
                    ScanActivity.this.contentNum = ShareRecoverData.getInstance().getNormalItems().size();
                    mAdapter.updateCounts(mType, ScanActivity.this.fileNum, ScanActivity.this.contentNum);
                }
            });
        }
    };

    @Override
    public void clickCheck(ScanningModel model) {
        // Toggles the item's selection in ShareRecoverData, based on its current selected state
        // there.
        if (!ShareRecoverData.getInstance().isSelected(model)) {
            ShareRecoverData.getInstance().selectItem(model);
        } else {
            ShareRecoverData.getInstance().deselectItem(model);
        }
    }

    @Override
    public void clickItem(ScanningModel model) {
        String path = model.path;
        // Images open BigImgActivity without passing the path, videos open VideoActivity with the
        // path, and taps on audio or document items do nothing here. An unknown type also does
        // nothing.
        switch (model.type) {
            case "recoverImg":
                Utils.startActivity(this, BigImgActivity.class);
                break;
            case "recoverAudio":
                break;
            case "recoverVideo":
                VideoActivity.startSelf(this, path);
                break;
            case "recoverWord":
                break;
        }
    }

    @Override
    public void clickStartScan() {
        // The flag must be set before loadData, which picks the live-scan branch from it.
        ShareRecoverData.getInstance().setScanning(true);
        // Any audio preview is stopped before the new scan begins.
        if (mAdapter != null) {
            mAdapter.stopPlayback();
        }
        loadData();
    }

    @Override
    public void clickStopScan() {
        // The scanning flag is cleared here directly instead of waiting for the scan's complete
        // callback.
        RecoverManager.getInstance().stopScan(mType);
        ShareRecoverData.getInstance().setScanning(false);

    }

    public void loadData() {
        // Without a scan, the list is rebuilt from stored results. When both time bounds are 0,
        // only the size bounds are passed, through getContent. Otherwise getContentByTimeOrSize
        // receives all four bounds.
        if (!ShareRecoverData.getInstance().isScanning()) {
            TSSModel record = DbHelper.getTimeSizeModel(this, mType);
            // fileNum comes from the count saved by the last completed scan.
            fileNum = record.fileNum;
            List<RecoverModel> list;
            if (record.startTime == 0 && record.endTime == 0) {
                list = RecoverManager.getInstance().getContent(mType, record.startSize, record.endSize);
            } else {
                list = RecoverManager.getInstance().getContentByTimeOrSize(mType, record.startTime, record.endTime, record.startSize, record.endSize);
            }
            List<ScanningModel> data = new ArrayList<>(list.size());
            for (RecoverModel model : list) {
                ScanningModel item = new ScanningModel(model);
                item.isCheck = false;
                // Title flag as in the live-scan path: a path with no "/" marks a title entry.
                item.isTitle = !model.path.contains("/");
                data.add(item);
            }
            ShareRecoverData.getInstance().addItems(data);
            // contentNum is the size of the shared normal list after the add, which can differ
            // from list.size().
            contentNum = ShareRecoverData.getInstance().getNormalItems().size();
            mAdapter.updateCounts(mType, fileNum, contentNum);
        } else {
            // For a live scan, contentNum restarts at 0 and is counted up item by item in
            // mScanCallback.progress.
            contentNum = 0;
            RecoverManager.getInstance().startScan(mType, mScanCallback);
        }
    }

    @Override
    protected void initView() {
        // Clears any remembered audio playback position before the list is built.
        AudioPlayer.getInstance().setStopPosition(-1);
        mType = getIntent().getStringExtra(KEY_TYPE);
        // The title depends on mType and on RecoverConstant's channel checks. Documents have no
        // special-channel variant, and a type not listed here leaves the title unchanged.
        switch (mType) {
            case "recoverImg":
                if (RecoverConstant.isChannelSupported()) {
                    if (RecoverConstant.isSpecialChannel()) {
                        setActionTitle("图片扫描恢复");
                    } else {
                        setActionTitle("图片恢复");
                    }
                } else {
                    setActionTitle("图片扫描");
                }
                break;
            case "recoverAudio":
                if (RecoverConstant.isChannelSupported()) {
                    if (RecoverConstant.isSpecialChannel()) {
                        setActionTitle("音频扫描恢复");
                    } else {
                        setActionTitle("音频恢复");
                    }
                } else {
                    setActionTitle("音频扫描");
                }
                break;
            case "recoverVideo":
                if (RecoverConstant.isChannelSupported()) {
                    if (RecoverConstant.isSpecialChannel()) {
                        setActionTitle("视频扫描恢复");
                    } else {
                        setActionTitle("视频恢复");
                    }
                } else {
                    setActionTitle("视频扫描");
                }
                break;
            case "recoverWord":
                if (RecoverConstant.isChannelSupported()) {
                    setActionTitle("文档恢复");
                } else {
                    setActionTitle("文档扫描");
                }
                break;
        }
        boolean isScanning = getIntent().getBooleanExtra(KEY_STATE, false);
        // The shared data is initialised and this screen registered before any items are added by
        // loadData, so the insert notifications reach this adapter.
        ShareRecoverData.getInstance().init();
        // Registered under getLocalClassName(); onDestroy unregisters with the same key.
        ShareRecoverData.getInstance().registerNotify(getLocalClassName(), this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mAllCheck = findViewById(R.id.all_check);
        TextView tvRecover = findViewById(R.id.tv_recover);
        if (RecoverConstant.isChannelSupported()) {
            tvRecover.setText("立即恢复");
        } else {
            tvRecover.setText("立即保存");
        }
        // Images get a 4-column grid, and every other type gets a single-column list.
        if (TextUtils.equals(mType, "recoverImg")) {
            CrashGridLayoutManager gridLayoutManager = new CrashGridLayoutManager(this, 4);
            mRecyclerView.setLayoutManager(gridLayoutManager);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Adapter position p shows model p-1 because position 0 is the header. The
                    // header and any row whose model is a title take all 4 spans, and every other
                    // row takes 1. So after a title, images fill four to a row.
                    if (position == 0 || (mAdapter.getModel(position - 1)).isTitle) {
                        return 4;
                    }
                    return 1;
                }
            });
        } else {
            CrashLinearLayoutManager manager = new CrashLinearLayoutManager(this);
            mRecyclerView.setLayoutManager(manager);
        }
        mRecyclerView.setNestedScrollingEnabled(false);
        mAdapter = new ScanningAdapter(this, this);
        mRecyclerView.setAdapter(mAdapter);
        mAllCheck.setOnClickListener(this);
        tvRecover.setOnClickListener(this);
        // The recovered count comes from RecoverDao for this type and is refreshed again after
        // each completed restore.
        mAdapter.setRecoveredCount(RecoverDao.getInstance(null).countRecovered(mType));
        // Shows the initial counts, still 0 at this point, until loadData or the scan callbacks
        // fill them in.
        mAdapter.updateCounts(mType, fileNum, contentNum);
        // Must come before loadData, which branches on this flag.
        ShareRecoverData.getInstance().setScanning(isScanning);
        loadData();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.all_check:
                // Select-all flips the current all-checked state. With an empty list, it only
                // shows a toast.
                if (ShareRecoverData.getInstance().getItems().isEmpty()) {
                    Utils.showToast(ScanActivity.this, "当前没有文件可全选！");
                    return;
                }
                boolean all = ShareRecoverData.getInstance().isAllChecked();
                ShareRecoverData.getInstance().setAllChecked(!all);
                break;
            case R.id.tv_recover:
                recover();
                break;
        }
    }

    /**
     * 恢复
     */
    private void recover() {
        // The restore runs at once if an ad reward is recorded or the user is VIP. Otherwise
        // checkNeedAd decides. If an ad is needed and not blocked for today, VideoRewardActivity
        // opens with this class as "clz" and no restore starts here. If not, the restore runs
        // directly.
        List<ScanningModel> data = ShareRecoverData.getInstance().getSelectedItems();
        if (data.isEmpty()) {
            Utils.showToast(ScanActivity.this, "您还没有选择文件哦");
            return;
        }
        boolean adRecord = SpHelper.hasAdReward();
        if (adRecord) {
            use(data);
            return;
        }
        boolean isVip = VipManager.getInstance().isVip();
        if (isVip) {
            use(data);
            return;
        }
        UserManager.getInstance().checkNeedAd(this, new NeadAdCallback() {
            @Override
            public void neadAd(boolean result) {
                if (result && !SpHelper.isAdBlockedToday()) {
                    UiHelper.with(ScanActivity.this)
                            .putExtra("clz", ScanActivity.class)
                            .startActivity(VideoRewardActivity.class);
                } else {
                    use(data);
                }
            }
        });
    }

    private void use(final List<ScanningModel> models) {
        // While a scan runs, nothing is restored: the dialog only offers to stop the scan, and the
        // user must press restore again afterwards.
        if (ShareRecoverData.getInstance().isScanning()) {
            TipDialog dialog = new TipDialog(this);
            dialog.setTitleText("提示");
            if (RecoverConstant.isChannelSupported()) {
                dialog.setMessageText("正在扫描文件，确定要停止扫描去恢复文件吗？");
            } else {
                dialog.setMessageText("正在扫描文件，确定要停止扫描去保存文件吗？");
            }
            dialog.setCancelButton("取消", null);
            dialog.setSureButton("停止扫描", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShareRecoverData.getInstance().setScanning(false);
                    RecoverManager.getInstance().stopScan(mType);
                }
            });
            dialog.show();
            return;
        }
        if (isFinishing() || isDestroyed()) {
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(ScanActivity.this);
        progressDialog.show();
        // The first call passes the number of selected items with 0 progress. Later calls from the
        // progress callback pass 0 as the first argument together with the reported progress.
        progressDialog.updateProgress(models.size(), 0);
        RecoverManager.getInstance().recoverContent(mType, models, new ProgressCallback() {
            @Override
            public void progress(final int progress) {
                // Callbacks that arrive after the screen closes are dropped before posting, so the
                // dialog and adapter are not touched.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.updateProgress(0, progress);
                    }
                });
            }

            @Override
            public void complete(int result) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The ad reward is used up by one completed restore, so the next restore
                        // goes through the VIP and ad checks again.
                        SpHelper.setAdReward(false);
                        progressDialog.dismiss();
                        mAdapter.setRecoveredCount(RecoverDao.getInstance(null).countRecovered(mType));
                        // Restored items are taken out of the shared list, so they are no longer
                        // listed or selected.
                        ShareRecoverData.getInstance().removeItems(models);
                        // Only for images, each restored path is sent to the media scanner through
                        // ACTION_MEDIA_SCANNER_SCAN_FILE so the system media index picks it up.
                        if (TextUtils.equals(mType, "recoverImg")) {
                            for (RecoverModel model : models) {
                                Uri uri = Utils.getFileUri(ScanActivity.this, model.path);
                                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                                ScanActivity.this.sendBroadcast(scannerIntent);
                            }
                        }
                        if (RecoverConstant.isChannelSupported()) {
                            ToastLess.show("恢复完成");
                        } else {
                            ToastLess.show("扫描完成");
                        }
                        UserManager.getInstance().recordRecover();
                        RecoveredActivity.startSelf(ScanActivity.this, mType, 100);
                        // A screen opened without a fresh scan closes itself once no normal items
                        // remain. A screen opened with a scan stays open.
                        if (!getIntent().getBooleanExtra(KEY_STATE, false)
                                && ShareRecoverData.getInstance().getNormalItems().isEmpty()) {
                            finish();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void notifyChange(int position) {
        // The shared list's indices are shifted by one for the header row. Each of these notifiers
        // also resyncs the select-all button with isAllChecked.
        mAdapter.notifyItemChanged(position + 1, "1");
        mAllCheck.setSelected(ShareRecoverData.getInstance().isAllChecked());
    }

    @Override
    public void notifyChange(int start, int num) {
        mAdapter.notifyItemRangeChanged(start + 1, num, "notifyChange");
    }

    @Override
    public void notifyAllItem() {
        mAdapter.notifyDataSetChanged();
        mAllCheck.setSelected(ShareRecoverData.getInstance().isAllChecked());
    }

    @Override
    public void notifyInsert(int position) {
        mAdapter.notifyItemInserted(position + 1);
        mAllCheck.setSelected(ShareRecoverData.getInstance().isAllChecked());
    }

    @Override
    public void notifyInsertRound(int start, int num) {
        mAdapter.notifyItemRangeInserted(start + 1, num);
        mAllCheck.setSelected(ShareRecoverData.getInstance().isAllChecked());
    }

    @Override
    public void notifyRemove(int position) {
        mAdapter.notifyItemRemoved(position + 1);
        mAllCheck.setSelected(ShareRecoverData.getInstance().isAllChecked());
        mAdapter.notifyItemChanged(0); // 更新头部信息
    }

    @Override
    public void changeAllCheck(boolean isAllChecked) {
        mAllCheck.setSelected(isAllChecked);
    }

    @Override
    public void changeScanning(boolean isScanning) {
        // Only the header shows the scanning state, so only position 0 is redrawn.
        mAdapter.notifyItemChanged(0);
    }

    @Override
    public void scrollToPosition(int num) {
        if (mRecyclerView != null) {
            mRecyclerView.scrollBy(0, 500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown stops the scan for this type, removes this screen's listener with the key used
        // at registration, clears the shared list and releases the audio player.
        RecoverManager.getInstance().stopScan(mType);
        ShareRecoverData.getInstance().unregisterNotify(getLocalClassName());
        ShareRecoverData.getInstance().clear();
        AudioPlayer.getInstance().release();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only audio previews are stopped when the screen is paused.
        if (TextUtils.equals(mType, "recoverAudio")) {
            mAdapter.stopPlayback();
        }
    }

    @Override
    public void onBackPressed() {
        // During a scan, back asks for confirmation first. Confirming stops the scan and calls the
        // superclass back directly, so this check is not run again.
        boolean isScanning = ShareRecoverData.getInstance().isScanning();
        if (isScanning) {
            TipDialog dialog = new TipDialog(this);
            dialog.setTitleText("提示");
            dialog.setMessageText("当前正在扫描，确定要退出吗？");
            dialog.setCancelButton("取消", null);
            dialog.setSureButton("退出", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecoverManager.getInstance().stopScan(mType);
                    ScanActivity.super.onBackPressed();
                }
            });
            dialog.show();
        } else {
            super.onBackPressed();
        }
    }
}

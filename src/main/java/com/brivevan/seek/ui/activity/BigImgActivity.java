/*
 * Full-screen pager over scanned images that lets the user check one image or recover it. The
 * pager opens on the shared current item, and each page change writes the new item back to
 * ShareRecoverData and redraws the check button. The activity registers as an observer under its
 * class name, reloads the pager's list from getNormalItems on every notification, and unregisters
 * in onDestroy. Recovery first refuses while a scan runs, then goes ahead if a reward is stored,
 * the user is VIP, or the ad check needs no video; otherwise it plays a reward video.
 */
package com.brivevan.seek.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.api.callback.NeadAdCallback;
import com.dzm.liblibrary.anotate.BindAction;
import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.helper.ui.UiHelper;
import com.dzm.liblibrary.ui.act.BaseActivity;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.RecoverConstant;
import com.brivevan.seek.helper.ShareRecoverData;
import com.brivevan.seek.helper.SpHelper;
import com.brivevan.seek.model.ScanningModel;
import com.brivevan.seek.ui.adapter.BigImgPagerAdapter;
import com.brivevan.seek.ui.dialog.TipDialog;
import com.brivevan.seek.utils.Utils;
import com.jt.recover.callback.ProgressCallback;
import com.jt.recover.manager.RecoverManager;
import com.login.UserManager;
import com.login.VipManager;

import java.util.ArrayList;
import java.util.List;

@BindLayout(R.layout.activity_big_img)
@BindAction(actionBackImage = R.drawable.selector_back, actionNead = true)
public class BigImgActivity extends BaseActivity implements ShareRecoverData.RefreshNotify {

    private ViewPager mViewPager;
    BigImgPagerAdapter mAdapter;
    /**
     * Bound to the main looper so the recovery completion callback can update views and start
     * activities.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mTvCheck;

    @Override
    protected void initView() {
        setActionTitle("图片详情");

        mViewPager = findViewById(R.id.view_pager);
        mTvCheck = findViewById(R.id.tv_check);
        TextView tvRecover = findViewById(R.id.tv_recover);
        // The same channel check also picks the dialog text in recover().
        if (RecoverConstant.isChannelSupported()) {
            tvRecover.setText("立即恢复");
        } else {
            tvRecover.setText("立即保存");
        }

        mAdapter = new BigImgPagerAdapter(this);
        mViewPager.setAdapter(mAdapter);
        ScanningModel model = ShareRecoverData.getInstance().getCurrentItem();
        // Opens on the item chosen before this screen started, found by its position in the
        // adapter.
        mViewPager.setCurrentItem(mAdapter.indexOfModel(model));

        tvRecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recover();
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ScanningModel model = mAdapter.getModel(position);
                // Keeps the shared current item in step with the visible page, so the check button
                // and recover() act on it.
                ShareRecoverData.getInstance().setCurrentItem(model);
                updateUi();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mTvCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanningModel model = ShareRecoverData.getInstance().getCurrentItem();
                boolean selected = ShareRecoverData.getInstance().isSelected(model);
                // The button shows the new state at once, then the item is selected or deselected
                // to match.
                mTvCheck.setSelected(!selected);
                if (!selected) {
                    ShareRecoverData.getInstance().selectItem(model);
                } else {
                    ShareRecoverData.getInstance().deselectItem(model);
                }
            }
        });
        updateUi();
        // Registered only after the views and first updateUi are set up; the name must match the
        // one unregistered in onDestroy.
        ShareRecoverData.getInstance().registerNotify(getLocalClassName(), this);
    }

    /**
     * Scan and all-check changes don't affect this screen, so these stay empty.
     */
    @Override
    public void changeScanning(boolean isScanning) {

    }

    @Override
    public void changeAllCheck(boolean allChecked) {

    }

    @Override
    public void notifyInsert(int idx) {
        refresh();
    }

    @Override
    public void notifyRemove(int idx) {
        refresh();
    }

    @Override
    public void notifyInsertRound(int idx, int count) {
        refresh();
    }

    @Override
    public void notifyChange(int idx) {
        refresh();
    }

    @Override
    public void notifyChange(int idx, int count) {
        refresh();
    }

    @Override
    public void notifyAllItem() {
        refresh();
    }

    private void refresh() {
        // Guards against a notification arriving before initView has set the pager and adapter.
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            List<ScanningModel> models = mAdapter.getModels();
            // Every kind of change rebuilds the whole list in place rather than applying the
            // index; this relies on getModels returning the list the adapter draws from.
            models.clear();
            models.addAll(ShareRecoverData.getInstance().getNormalItems());
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    private void updateUi() {
        ScanningModel model = ShareRecoverData.getInstance().getCurrentItem();
        mTvCheck.setSelected(ShareRecoverData.getInstance().isSelected(model));
    }

    private void recover() {
        // While a scan runs, recovery is refused; confirming the dialog only stops the scan, so
        // the user must tap recover again.
        if (ShareRecoverData.getInstance().isScanning()) {
            final TipDialog dialog = new TipDialog(this);
            dialog.setTitleText("提示");
            if (RecoverConstant.isChannelSupported()) {
                dialog.setMessageText("正在扫描文件，确定要停止扫描去恢复文件吗？");
            } else {
                dialog.setMessageText("正在扫描文件，确定要停止扫描去保存文件吗？");
            }
            dialog.setCancelButton("取消", null);
            dialog.setSureButton("停止扫描", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareRecoverData.getInstance().setScanning(false);
                    RecoverManager.getInstance().stopScan("recoverImg");
                }
            });
            dialog.show();
            return;
        }
        // A stored reward from a watched video is checked first, then VIP status, then
        // checkNeedAd; whichever lets the user through leads to use().
        if (SpHelper.hasAdReward()) {
            use();
        } else {
            if (VipManager.getInstance().isVip()) {
                use();
            } else {
                UserManager.getInstance().checkNeedAd(this, new NeadAdCallback() {
                    @Override
                    public void neadAd(boolean neadAdVideo) {
                        // A video plays only when one is needed and ads aren't blocked today;
                        // otherwise recovery goes ahead without one.
                        if (neadAdVideo && !SpHelper.isAdBlockedToday()) {
                            UiHelper.with(BigImgActivity.this).putExtra("clz", BigImgActivity.class).startActivity(VideoRewardActivity.class);
                        } else {
                            use();
                        }
                    }
                });
            }
        }
    }

    private void use() {
        // Captured now as final so the callback recovers and removes this item even if the page
        // changes before completion.
        final ScanningModel model = ShareRecoverData.getInstance().getCurrentItem();
        List selected = new ArrayList<>(1);
        selected.add(model);
        RecoverManager.getInstance().recoverContent("recoverImg", selected, new ProgressCallback() {
            @Override
            public void progress(int percent) {

            }

            @Override
            public void complete(int errorCode) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The reward is cleared so one watched video pays for one recovery.
                        SpHelper.setAdReward(false);
                        // Position is taken before removal to pick the next current item: with 5
                        // items and the last (idx 4) recovered, 4 remain, 4 >= 4, so current moves
                        // to index 3; recovering idx 2 leaves the current item as set.
                        int idx = mAdapter.indexOfModel(model);
                        List<ScanningModel> models = mAdapter.getModels();
                        models.remove(model);
                        ShareRecoverData.getInstance().removeItem(model);
                        Uri uri = Utils.getFileUri(BigImgActivity.this, model.path);
                        // Asks the media scanner to index the file at the item's path.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        // idx > 0 stops a read at index -1 when the only item was recovered: size
                        // 1, idx 0, nothing is left and current is not reset.
                        if (idx >= models.size() && idx > 0) {
                            idx -= 1;
                            ScanningModel next = models.get(idx);
                            ShareRecoverData.getInstance().setCurrentItem(next);
                        }
                        RecoveredActivity.startSelf(BigImgActivity.this, "recoverImg");
                        UserManager.getInstance().recordUse();
                        // Closes this screen after launching the recovered list, so going back
                        // from there skips the pager.
                        BigImgActivity.this.onBackPressed();
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters under the same name used at registration, so the shared data stops calling a
        // destroyed activity.
        ShareRecoverData.getInstance().unregisterNotify(getLocalClassName());
    }
}

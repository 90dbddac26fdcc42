/*
 * Shows the recovered images held in the ShareRecoveredData singleton in a pager, starting at the
 * current model and keeping that model in step with the selected page. Swiping is turned off on
 * the pager, and updateUi redraws the index, time and size labels from the current model. Share
 * and delete both act on the current model. Deleting removes the file and the model, moves to the
 * item now at the same index or to the last one, and closes the screen when none remain. The
 * screen listens for removals from ShareRecoveredData to refresh the pager, and removes its
 * listener in onDestroy.
 */
package com.brivevan.seek.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.ui.act.BaseActivity;
import com.dzm.liblibrary.ui.widget.LibViewPager;
import com.dzm.liblibrary.utils.ToastUtils;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.ShareRecoveredData;
import com.brivevan.seek.ui.adapter.ShowImgViewPagerAdapter;
import com.brivevan.seek.ui.dialog.TipDialog;
import com.brivevan.seek.utils.SystemShareUtils;
import com.brivevan.seek.utils.Utils;
import com.jt.recover.model.RecoverModel;

import java.io.File;

@BindLayout(R.layout.activity_show_img)
public class ShowImgActivity extends BaseActivity implements ShareRecoveredData.RefreshNotify {

    private LibViewPager mViewPager;
    private ShowImgViewPagerAdapter mAdapter;
    private TextView mTvNum, mTvSize, mTvTime;
    private boolean isSharing = false;

    @Override
    protected void initView() {
        // The listener key is the local class name; onDestroy removes it with the same key.
        ShareRecoveredData.getInstance().addListener(getLocalClassName(), this);
        mTvSize = findViewById(R.id.tv_size);
        mTvTime = findViewById(R.id.tv_time);
        ImageView ivBack = findViewById(R.id.iv_show_back);
        mTvNum = findViewById(R.id.tv_num);
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setScroll(false);
        mAdapter = new ShowImgViewPagerAdapter(this);
        mViewPager.setAdapter(mAdapter);
        ImageView ivShare = findViewById(R.id.iv_share);
        ImageView ivDel = findViewById(R.id.iv_delete);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickShare();
            }
        });
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickDel();
            }
        });
        // The pager starts on the page of the shared current model. The page listener is attached
        // afterwards, so this first jump does not call setCurrent.
        int position = mAdapter.positionOf(ShareRecoveredData.getInstance().getCurrent());
        mViewPager.setCurrentItem(position);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int position) {
                RecoverModel model = mAdapter.getModel(position);
                // Selecting a page makes its model the shared current one, which share, delete and
                // updateUi all read.
                ShareRecoveredData.getInstance().setCurrent(model);
                updateUi();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        updateUi();
    }

    /**
     * isSharing blocks repeated shares. It is set from the result of shareImage and cleared
     * only in onActivityResult.
     */
    private void clickShare() {
        if (isSharing) {
            ToastUtils.showToast("请不要频繁操作");
            return;
        }
        RecoverModel model = ShareRecoveredData.getInstance().getCurrent();
        isSharing = SystemShareUtils.shareImage(this, model.path);
    }

    private void clickDel() {
        TipDialog dialog = new TipDialog(this);
        dialog.setTitleText("删除提示");
        dialog.setMessageText("您确定要删除该图片吗？");
        dialog.setCancelButton("取消", null);
        dialog.setSureButton("删除", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when the path is empty, the file is already gone or it cannot be
                // deleted, and the list is left unchanged in that case.
                RecoverModel model = ShareRecoveredData.getInstance().getCurrent();
                String path = model.path;
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                File file = new File(path);
                if (!file.exists()) {
                    return;
                }
                if (!file.delete()) {
                    return;
                }
                // The index is read before removal so the next image can take the same slot.
                int position = mAdapter.positionOf(model);
                ShareRecoveredData.getInstance().removeModel(model);
                if (ShareRecoveredData.getInstance().getModels().isEmpty()) {
                    finish();
                    return;
                }
                // Clamps to the new last index. Removing the last of 5 (index 4) leaves 4 models,
                // so position becomes 3. Removing index 1 keeps position 1, which now holds the
                // former index 2.
                while (position >= ShareRecoveredData.getInstance().getModels().size()) {
                    position--;
                }
                model = ShareRecoveredData.getInstance().getModels().get(position);
                ShareRecoveredData.getInstance().setCurrent(model);
                updateUi();
            }
        });
        dialog.show();
    }

    @Override
    public void notifyChange(int position) {

    }

    @Override
    public void notifyChangeRound(int start, int num) {

    }

    @Override
    public void notifyAllItem() {

    }

    @Override
    public void notifyRemove(int position) {
        // Any removal redraws the whole pager instead of a single page.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyRemoveRound(int start, int num) {

    }

    private void updateUi() {
        RecoverModel model = ShareRecoveredData.getInstance().getCurrent();
        // Shows a 1-based index, for example "3/7" for position 2 of 7 models.
        String num = mAdapter.positionOf(model) + 1 + "/" + ShareRecoveredData.getInstance().getModels().size();
        mTvNum.setText(num);
        String time = "";
        // A formatting failure leaves that label's value empty instead of ending the screen.
        try {
            time = Utils.formatTime(model.time);
        } catch (Exception e) {
        }
        String size = "";
        try {
            size = Utils.formatSize(model.size);
        } catch (Exception e) {
        }
        mTvTime.setText(String.format("时间：%s", time));
        mTvSize.setText(String.format("大小：%s", size));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the share request turns sharing back on, whatever the result code.
        if (requestCode == SystemShareUtils.REQUEST_CODE_SHARE) {
            isSharing = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareRecoveredData.getInstance().removeListener(getLocalClassName());
    }
}

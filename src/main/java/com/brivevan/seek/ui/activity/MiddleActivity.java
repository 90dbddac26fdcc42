/*
 * Lets the user choose time and size filters for one recovery type, then start a fresh scan or
 * reopen the last scan. The type comes in through the launching intent and drives the bar titles,
 * the stored filter record and every screen opened from here. initView reads the type, wires the
 * clicks and calls updateUi, which loads the saved filters into timeModel and sizeModel. Dialogs
 * replace those two models, and they are written back to storage only when a scan is launched.
 */
package com.brivevan.seek.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.api.callback.NeadAdCallback;
import com.dzm.liblibrary.anotate.BindAction;
import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.anotate.BindPermission;
import com.dzm.liblibrary.helper.ui.UiHelper;
import com.dzm.liblibrary.ui.act.BaseActivity;
import com.dzm.liblibrary.ui.permission.PermissionCallback;
import com.dzm.liblibrary.ui.permission.PermissionUtils;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.DbHelper;
import com.brivevan.seek.helper.RecoverConstant;
import com.brivevan.seek.helper.RxPermissionHelper;
import com.brivevan.seek.helper.SpHelper;
import com.brivevan.seek.model.TSModel;
import com.brivevan.seek.model.TSSModel;
import com.brivevan.seek.ui.adapter.ItemClickListener;
import com.brivevan.seek.ui.dialog.TSDialog;
import com.brivevan.seek.ui.widget.BannerAdView;
import com.login.UserManager;
import com.login.VipManager;

@BindLayout(R.layout.activity_middle)
@BindAction(actionBackImage = R.mipmap.back, actionNead = true,
    actionRightTxtColor = R.color.app_color)
@BindPermission(RxPermissionHelper.class)
public class MiddleActivity extends BaseActivity {
  /**
   * Intent extra key holding the recovery type; startSelf writes it and initView reads it back.
   */
  private static final String KEY_TYPE = "keyType";
  /**
   * Expected to match one of the four case labels in updateUi; it is also the key for DbHelper
   * lookups and is passed on to the dialogs and the scan and recovered screens.
   */
  private String mType;
  private TextView mTvTime, mTvSize;
  /**
   * Current filter choices, first built from the stored record in updateUi and then replaced by
   * dialog picks.
   */
  private TSModel timeModel, sizeModel;

  private BannerAdView bannerAdView;

  /**
   * The type string is passed through unchanged; an unknown value leaves the bar title unset in
   * updateUi but still loads a stored filter record for it.
   */
  public static void startSelf(Context context, String type) {
    Intent intent = new Intent(context, MiddleActivity.class);
    intent.putExtra(KEY_TYPE, type);
    context.startActivity(intent);
  }

  @Override
  protected void initView() {
    if (RecoverConstant.isChannelSupported()) {
      // Default right-side text; updateUi replaces it whenever the type matches one of its four
      // cases.
      setActionRightTxt("已恢复文件");
    } else {
      setActionRightTxt("已扫描文件");
    }

    mType = getIntent().getStringExtra(KEY_TYPE);

    bannerAdView = findViewById(R.id.bannerAdView);
    findViewById(R.id.view_scan).setOnClickListener(this);

    TextView viewLastScan = findViewById(R.id.tv_last_scan);
    viewLastScan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
    viewLastScan.setOnClickListener(this);

    RelativeLayout llTime = findViewById(R.id.ll_time);
    mTvTime = findViewById(R.id.tv_time);

    RelativeLayout llSize = findViewById(R.id.ll_size);
    mTvSize = findViewById(R.id.tv_size);

    llTime.setOnClickListener(this);
    llSize.setOnClickListener(this);

    // Must run after mTvTime and mTvSize are looked up, because updateUi writes the loaded filter
    // names into them.
    updateUi();

    bannerAdView.loadAd(this, "3", 600, 150);
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_last_scan:
        // Gate order once storage permission is granted: a stored ad reward skips everything, then
        // VIP status, and otherwise the server decides whether a reward video is needed. Refused
        // permission does nothing.
        getPermision().request(PermissionUtils.getPermissions(), new PermissionCallback() {
          @Override
          public void onResult(boolean granted) {
            if (granted) {
              if (SpHelper.hasAdReward()) {
                toLastScan();
                return;
              }
              if (VipManager.getInstance().isVip()) {
                toLastScan();
              } else {
                // Non-VIP users may have to watch a reward video first
                UserManager.getInstance().checkNeedAd(MiddleActivity.this, new NeadAdCallback() {
                  @Override
                  public void neadAd(boolean needAd) {
                    // When a video is needed and ads are not blocked today, the reward screen
                    // opens with this class as the "clz" extra and no scan starts here. Otherwise
                    // the scan goes ahead without a video.
                    if (needAd && !SpHelper.isAdBlockedToday()) {
                      UiHelper.with(MiddleActivity.this).putExtra("clz", MiddleActivity.class)
                          .startActivity(VideoRewardActivity.class);
                    } else {
                      toLastScan();
                    }
                  }
                });
              }
            }
          }
        });
        break;
      case R.id.view_scan:
        // Same gate as the last-scan link, but it ends in toScan, which asks ScanActivity for a
        // new scan.
        getPermision().request(PermissionUtils.getPermissions(), new PermissionCallback() {
          @Override
          public void onResult(boolean granted) {
            if (granted) {
              if (SpHelper.hasAdReward()) {
                toScan();
                return;
              }
              if (VipManager.getInstance().isVip()) {
                toScan();
              } else {
                // Non-VIP users may have to watch a reward video first
                UserManager.getInstance().checkNeedAd(MiddleActivity.this, new NeadAdCallback() {
                  @Override
                  public void neadAd(boolean needAd) {
                    if (needAd && !SpHelper.isAdBlockedToday()) {
                      UiHelper.with(MiddleActivity.this).putExtra("clz", MiddleActivity.class)
                          .startActivity(VideoRewardActivity.class);
                    } else {
                      toScan();
                    }
                  }
                });
              }
            }
          }
        });
        break;
      case R.id.ll_time:
        // The dialog gets the type, the "screenTime" key and the current choice's name. A pick
        // only updates the field and its label; it is saved the next time a scan is launched.
        TSDialog timeDialog = new TSDialog(this, mType, "screenTime",
            timeModel.name, new ItemClickListener<TSModel>() {
          @Override
          public void onItemClick(TSModel o) {
            timeModel = o;
            mTvTime.setText(o.name);
          }
        });
        timeDialog.show();
        break;
      // Same flow as the time filter, using the "screenSize" key and sizeModel.
      case R.id.ll_size:
        TSDialog sizeDialog = new TSDialog(this, mType, "screenSize",
            sizeModel.name, new ItemClickListener<TSModel>() {
          @Override
          public void onItemClick(TSModel o) {
            sizeModel = o;
            mTvSize.setText(o.name);
          }
        });
        sizeDialog.show();
        break;
    }
  }

  /**
   * Opens ScanActivity with false for the last-scan path, then saves the chosen time and size into
   * this type's stored record so updateUi shows them next time.
   */
  private void toLastScan(){
    ScanActivity.startSelf(this, mType, false);
    TSSModel tssModel = DbHelper.getTimeSizeModel(this, mType);
    tssModel.setTimeModel(timeModel);
    tssModel.setSizeModel(sizeModel);
    DbHelper.saveTimeSizeModel(this, tssModel);
  }

  /**
   * Identical to toLastScan except it passes true to ScanActivity, the value used for a fresh
   * scan.
   */
  private void toScan(){
    ScanActivity.startSelf(this, mType, true);
    TSSModel tssModel = DbHelper.getTimeSizeModel(this, mType);
    tssModel.setTimeModel(timeModel);
    tssModel.setSizeModel(sizeModel);
    DbHelper.saveTimeSizeModel(this, tssModel);
  }

  @Override
  protected void rightClick() {
    getPermision().request(PermissionUtils.getPermissions(), new PermissionCallback() {
      @Override
      public void onResult(boolean granted) {
        if (granted) {
          RecoveredActivity.startSelf(MiddleActivity.this, mType);
        }
      }
    });
  }

  private void updateUi(){
    // Each type picks a title and right-side text: channels without recovery support get scan-only
    // wording, and special channels get a combined scan-and-recover title for images, video and
    // audio. Documents have no special-channel variant.
    switch (mType) {
      case "recoverWord":
        if (RecoverConstant.isChannelSupported()) {
          setActionTitle("文档恢复");
          setActionRightTxt("已恢复文档");
          break;
        }else {
          setActionTitle("文档扫描");
          setActionRightTxt("已扫描文档");
          break;
        }
      case "recoverImg":
        if (RecoverConstant.isChannelSupported()) {
          if (RecoverConstant.isSpecialChannel()) {
            setActionTitle("图片扫描恢复");
          } else {
            setActionTitle("图片恢复");
          }
          setActionRightTxt("已恢复文件");
        } else {
          setActionTitle("图片扫描");
          setActionRightTxt("已扫描文件");
        }
        break;
      case "recoverVideo":
        if (RecoverConstant.isChannelSupported()) {
          if (RecoverConstant.isSpecialChannel()) {
            setActionTitle("视频扫描恢复");
          } else {
            setActionTitle("视频恢复");
          }
          setActionRightTxt("已恢复视频");
        } else {
          setActionTitle("视频扫描");
          setActionRightTxt("已扫描视频");
        }
        break;
      case "recoverAudio":
        if (RecoverConstant.isChannelSupported()) {
          if (RecoverConstant.isSpecialChannel()) {
            setActionTitle("音频扫描恢复");
          } else {
            setActionTitle("音频恢复");
          }
          setActionRightTxt("已恢复音频");
        } else {
          setActionTitle("音频扫描");
          setActionRightTxt("已扫描音频");
        }
        break;
    }
    // Runs for every type, including unmatched ones. The stored record splits into two models: for
    // example, timeName with startTime and endTime becomes timeModel, and sizeName with startSize
    // and endSize becomes sizeModel.
    TSSModel tssModel = DbHelper.getTimeSizeModel(this, mType);
    timeModel = new TSModel(tssModel.timeName, mType, tssModel.startTime, tssModel.endTime);
    sizeModel = new TSModel(tssModel.sizeName, mType, tssModel.startSize, tssModel.endSize);
    mTvTime.setText(timeModel.name);
    mTvSize.setText(sizeModel.name);
  }
}

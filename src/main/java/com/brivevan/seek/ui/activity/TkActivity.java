/*
 * Refund request screen titled 退款申请. Tapping bt_tj shows the loading view and calls
 * UserManager.checkNeedAd. Its callback passes a Runnable to HanderUtils.e with 500; that Runnable
 * hides the loading view, shows the 提交成功 toast and finishes the activity.
 */
package com.brivevan.seek.ui.activity;

import android.view.View;

import com.api.callback.NeadAdCallback;
import com.dzm.liblibrary.anotate.BindAction;
import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.ui.act.BaseActivity;
import com.dzm.liblibrary.utils.HanderUtils;
import com.dzm.liblibrary.utils.ToastUtils;
import com.brivevan.seek.R;
import com.login.UserManager;

@BindAction(actionBackImage = R.drawable.selector_back, actionNead = true)
@BindLayout(R.layout.activity_tk)
public class TkActivity extends BaseActivity {
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bt_tj) {
            getLoading().showLoading(null);
            // The neadAd value is not read; both outcomes follow the same path.
            UserManager.getInstance().checkNeedAd(this, new NeadAdCallback() {
                @Override
                public void neadAd(boolean neadAd) {
                    HanderUtils.e(new Runnable() {
                        @Override
                        public void run() {
                            getLoading().hideLoading(null);
                            ToastUtils.showToast("提交成功");
                            finish();
                        }
                    },500);
                }
            });
        }
    }

    @Override
    protected void initClick() {
        // Registers bt_tj with BaseActivity so its clicks reach onClick.
        setOnClickListener(R.id.bt_tj);
    }

    @Override
    protected void initView() {
        setActionTitle("退款申请");
    }

}

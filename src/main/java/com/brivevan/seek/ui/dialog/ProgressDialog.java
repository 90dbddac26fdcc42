/*
 * Non-cancelable progress dialog, centred at 70% of screen width, whose title and message depend
 * on RecoverConstant.isChannelSupported(): recovery wording when true, saving wording when false.
 * Callers set progress through updateProgress once the dialog has been created.
 */
package com.brivevan.seek.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dzm.liblibrary.utils.ResourceUtils;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.RecoverConstant;

public class ProgressDialog extends Dialog {
    private ProgressBar progressBar;

    private void layoutWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = (int) (ResourceUtils.getScreenWidth() * 0.7);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * Before onCreate, progressBar is null and the call is dropped. A total of zero or less leaves
     * the max unchanged; e.g. updateProgress(4, 3) sets max 4 and shows three quarters.
     */
    public void updateProgress(int total, int value) {
        if (progressBar != null) {
            if (total > 0) {
                progressBar.setMax(total);
            }
            progressBar.setProgress(value);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        layoutWindow();
        TextView titleView = findViewById(R.id.tv_title);
        TextView contentView = findViewById(R.id.tv_content);
        // The wording is chosen when the dialog is created; updateProgress never changes it.
        if(RecoverConstant.isChannelSupported()){
            titleView.setText("恢复进度");
            contentView.setText("正在恢复中，请稍候");
        }else{
            titleView.setText("保存进度");
            contentView.setText("正在保存中，请稍候");
        }
        progressBar = findViewById(R.id.progress);
        progressBar.setProgress(0);

        // Back and outside taps do not close it, so the owner must call dismiss.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public ProgressDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogTheme);
    }
}

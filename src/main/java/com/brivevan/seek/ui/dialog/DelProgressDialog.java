/*
 * Non-cancelable dialog with a fixed deletion title and message plus a progress bar, centred at
 * 70% of screen width. Callers drive the bar through updateProgress once the dialog has been
 * created.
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

public class DelProgressDialog extends Dialog {
    private ProgressBar progressBar;

    /**
     * Width comes from ResourceUtils' screen width, e.g. 1080 px gives (int) 756.0 = 756 px;
     * height wraps the content.
     */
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
     * Does nothing before onCreate has run, because progressBar is still null. A total of zero or
     * less keeps the previous max; e.g. updateProgress(200, 50) sets max 200 and fills a quarter
     * of the bar.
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
        titleView.setText("删除进度");
        TextView contentView = findViewById(R.id.tv_content);
        contentView.setText("正在删除中，请稍候");
        progressBar = findViewById(R.id.progress);
        progressBar.setProgress(0);

        // Neither Back nor a touch outside closes it, so the owner must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public DelProgressDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogTheme);
    }
}

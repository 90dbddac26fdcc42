/*
 * Dialog using the dialog_nead_reward layout at 75% of the display width, with one clickable
 * tvToSeeVideo view. Tapping that view closes the dialog only while NetWorkUtils reports a
 * connection.
 */
package com.brivevan.seek.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dzm.liblibrary.internet.NetWorkUtils;
import com.brivevan.seek.R;

public class NeadRewardDialog extends Dialog implements View.OnClickListener{
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_nead_reward);
        findViewById(R.id.tvToSeeVideo).setOnClickListener(this);
        // Applied after setContentView, once the window exists; 0.75 of a 1080 px display is 810
        // px.
        setWidthRatio(0.75f);
    }

    public NeadRewardDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        this.context = context;
    }

    protected void setWidthRatio(float ratio) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (context.getResources().getDisplayMetrics
                    ().widthPixels * ratio);
            window.setAttributes(params);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvToSeeVideo) {
            // Without a connection the tap is ignored and the dialog stays open, with no message
            // shown.
            if(!NetWorkUtils.isConnected()){
                return;
            }
            dismiss();
        }
    }
}

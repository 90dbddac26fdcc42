/*
 * General message dialog with an optional title, an optional message and up to two buttons,
 * centred at 70% of screen width. The setters only store values, and onCreate reads them once when
 * the dialog is built, so they must be called before the dialog is first shown. Each button
 * appears only when it has text, and a tap dismisses the dialog before calling that button's
 * listener. A message that fits on one line is centred; one that wraps is aligned to the start.
 */
package com.brivevan.seek.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dzm.liblibrary.utils.ResourceUtils;
import com.brivevan.seek.R;

public class TipDialog extends Dialog {

    /**
     * Null or empty keeps the title text from the layout.
     */
    private CharSequence title;

    /**
     * May be styled text; links in it respond to taps because onCreate sets LinkMovementMethod.
     */
    private CharSequence message;

    private String cancelText;

    private String sureText;
    private View.OnClickListener cancelListener;
    private View.OnClickListener sureListener;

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

    public void setTitleText(CharSequence title) {
        this.title = title;
    }

    public void setMessageText(CharSequence message) {
        this.message = message;
    }

    /**
     * Null or empty text hides the cancel button; a null listener means a tap only dismisses.
     */
    public void setCancelButton(String text, View.OnClickListener listener) {
        this.cancelText = text;
        this.cancelListener = listener;
    }

    /**
     * Null or empty text hides both the sure button and the divider; a null listener means a tap
     * only dismisses.
     */
    public void setSureButton(String text, View.OnClickListener listener) {
        this.sureText = text;
        this.sureListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tip);
        layoutWindow();
        TextView titleView = findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        final TextView contentView = findViewById(R.id.tv_content);
        // Lets ClickableSpan links in the message respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        if (!TextUtils.isEmpty(message)) {
            contentView.setText(message);
            // The line count is known only after layout, so alignment is decided just before the
            // first draw.
            contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removed at once so the check runs a single time and not before every frame.
                    contentView.getViewTreeObserver().removeOnPreDrawListener(this);
                    //自动获取文本行数
                    if (contentView.getLineCount() > 1) {
                        contentView.setGravity(Gravity.START);
                    } else {
                        contentView.setGravity(Gravity.CENTER);
                    }
                    // Returning false cancels this draw, so the text is never shown once with the
                    // old gravity before the new one applies.
                    return false;
                }
            });
        }
        TextView cancelView = findViewById(R.id.tv_cancel);
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setText(cancelText);
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(view);
                    }
                }
            });
        } else {
            cancelView.setVisibility(View.GONE);
        }
        // view_2 separates the two buttons and follows only the sure button; e.g. with cancel text
        // set and sure text empty, the divider is hidden along with the sure button.
        View buttonDivider = findViewById(R.id.view_2);
        TextView sureView = findViewById(R.id.tv_sure);
        if (!TextUtils.isEmpty(sureText)) {
            sureView.setVisibility(View.VISIBLE);
            sureView.setText(sureText);
            buttonDivider.setVisibility(View.VISIBLE);
            sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (sureListener != null) {
                        sureListener.onClick(view);
                    }
                }
            });
        } else {
            sureView.setVisibility(View.GONE);
            buttonDivider.setVisibility(View.GONE);
        }
    }

    public TipDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogTheme);
    }
}

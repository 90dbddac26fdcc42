// Stand-in for the maker's first-run privacy notice (com.login.dialog): a text the app can extend
// and two buttons, 同意 (agree) and 不同意 (disagree).
package com.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Not cancelable by back or an outside touch: it closes through its buttons, which report to the
 * {@link OnPrivacyCallback} (or just dismiss the dialog when no callback is set).
 */
public class PrivacyDialog extends Dialog {

    private OnPrivacyCallback callback;

    public PrivacyDialog(Activity activity) {
        super(activity);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /** Sets the callback for the buttons and the notice text. */
    public void q(OnPrivacyCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = dp(20);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, dp(8));

        TextView title = new TextView(getContext());
        title.setText("用户协议与隐私政策");
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        SpannableStringBuilder builder = new SpannableStringBuilder(
                "感谢您的信任！在使用本应用前，请您仔细阅读用户协议与隐私政策。为向您提供服务，我们需要获取以下权限：");
        if (callback != null) {
            callback.c(builder);
        }
        builder.append("您可以在系统设置中随时关闭这些权限。点击“同意”即表示您已阅读并同意上述内容。");
        TextView message = new TextView(getContext());
        message.setText(builder);
        message.setTextColor(0xFF666666);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setPadding(0, dp(12), 0, dp(12));
        ScrollView scroll = new ScrollView(getContext());
        scroll.addView(message);
        root.addView(scroll, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(getContext());
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView disagree = createButton("不同意", 0xFF999999);
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.a(PrivacyDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        TextView agree = createButton("同意", 0xFF1E88E5);
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.b(PrivacyDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        buttons.addView(disagree, new LinearLayout.LayoutParams(0, dp(44), 1f));
        buttons.addView(agree, new LinearLayout.LayoutParams(0, dp(44), 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root, new ViewGroup.LayoutParams(
                getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private TextView createButton(String text, int color) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        return button;
    }

    private int dp(float value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** What the dialog reports. */
    public interface OnPrivacyCallback {
        /** The user tapped 不同意 (disagree). */
        void a(PrivacyDialog dialog);

        /** The user tapped 同意 (agree). */
        void b(PrivacyDialog dialog);

        /** Lets the app append to the notice text before the dialog is first shown. */
        void c(SpannableStringBuilder builder);
    }
}

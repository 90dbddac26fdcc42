// Stand-in for the maker's base library (com.dzm.liblibrary): the base screen, which builds its
// content (and an optional title bar) from annotations and wires permission and loading helpers.
package com.dzm.liblibrary.ui.act;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dzm.liblibrary.anotate.BindAction;
import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.anotate.BindPermission;
import com.dzm.liblibrary.ui.permission.PermissionCallback;
import com.dzm.liblibrary.ui.permission.PermissonView;

/**
 * onCreate attaches the {@link BindPermission} helper, sets the {@link BindLayout} content (below
 * a title bar when {@link BindAction#actionNead()}), then calls initView, initData and initClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int DARK_TEXT = 0xFF333333;

    private PermissonView permissonView;
    private TextView actionTitle;
    private TextView actionRight;
    private Loading loading;
    private Permission permission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BindPermission bindPermission = getClass().getAnnotation(BindPermission.class);
        if (bindPermission != null) {
            try {
                permissonView = bindPermission.value().getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("Cannot create " + bindPermission.value(), e);
            }
            permissonView.attach(this);
        }
        setBoundContent();
        initView();
        initData();
        initClick();
    }

    private void setBoundContent() {
        BindLayout bindLayout = getClass().getAnnotation(BindLayout.class);
        BindAction bindAction = getClass().getAnnotation(BindAction.class);
        if (bindAction == null || !bindAction.actionNead()) {
            if (bindLayout != null) {
                setContentView(bindLayout.value());
            }
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(createActionBar(bindAction), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        if (bindLayout != null) {
            View content = getLayoutInflater().inflate(bindLayout.value(), root, false);
            root.addView(content, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        setContentView(root);
    }

    private View createActionBar(BindAction bindAction) {
        RelativeLayout bar = new RelativeLayout(this);
        bar.setBackgroundColor(Color.WHITE);

        ImageView back = new ImageView(this);
        if (bindAction.actionBackImage() != 0) {
            back.setImageResource(bindAction.actionBackImage());
        }
        back.setScaleType(ImageView.ScaleType.CENTER);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                leftClick();
            }
        });
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(dp(48), dp(48));
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        bar.addView(back, backParams);

        actionTitle = new TextView(this);
        actionTitle.setTextColor(DARK_TEXT);
        actionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        actionTitle.setSingleLine(true);
        actionTitle.setEllipsize(TextUtils.TruncateAt.END);
        actionTitle.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleParams.leftMargin = dp(96);
        titleParams.rightMargin = dp(96);
        bar.addView(actionTitle, titleParams);

        actionRight = new TextView(this);
        int color = bindAction.actionRightTxtColor();
        actionRight.setTextColor(color == 0 ? DARK_TEXT : ContextCompat.getColor(this, color));
        actionRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        actionRight.setGravity(Gravity.CENTER);
        actionRight.setPadding(dp(12), 0, dp(12), 0);
        actionRight.setVisibility(View.GONE);
        actionRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rightClick();
            }
        });
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(actionRight, rightParams);
        return bar;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    protected abstract void initView();

    protected void initData() {
    }

    protected void initClick() {
    }

    /** The title bar's back button; goes back by default. */
    protected void leftClick() {
        onBackPressed();
    }

    /** The title bar's right-hand text. */
    protected void rightClick() {
    }

    /** Sets the title bar's title (no effect without a title bar). */
    public void setActionTitle(String title) {
        if (actionTitle != null) {
            actionTitle.setText(title);
        }
    }

    /** Sets the title bar's right-hand text; it is shown only while the text is non-empty. */
    public void setActionRightTxt(String text) {
        if (actionRight != null) {
            actionRight.setText(text);
            actionRight.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    /** Routes clicks on the view with this id to {@link #onClick(View)}. */
    public void setOnClickListener(int id) {
        findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    public Loading getLoading() {
        if (loading == null) {
            loading = new Loading();
        }
        return loading;
    }

    public Permission getPermision() {
        if (permission == null) {
            permission = new Permission();
        }
        return permission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissonView != null) {
            permissonView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * A progress indicator laid over the whole screen; it also blocks touches while shown.
     */
    public class Loading {

        private FrameLayout overlay;
        private TextView message;

        /** Shows the indicator, with msg under it when non-empty. */
        public void showLoading(String msg) {
            if (overlay == null) {
                overlay = new FrameLayout(BaseActivity.this);
                overlay.setClickable(true);

                LinearLayout box = new LinearLayout(BaseActivity.this);
                box.setOrientation(LinearLayout.VERTICAL);
                box.setGravity(Gravity.CENTER);
                box.setPadding(dp(20), dp(20), dp(20), dp(20));
                GradientDrawable background = new GradientDrawable();
                background.setColor(0xCC000000);
                background.setCornerRadius(dp(8));
                box.setBackground(background);
                box.addView(new ProgressBar(BaseActivity.this));
                message = new TextView(BaseActivity.this);
                message.setTextColor(Color.WHITE);
                message.setPadding(0, dp(8), 0, 0);
                box.addView(message);
                overlay.addView(box, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER));
            }
            message.setText(msg);
            message.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
            if (overlay.getParent() == null) {
                ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
                content.addView(overlay, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        /** Removes the indicator. */
        public void hideLoading(String msg) {
            if (overlay != null && overlay.getParent() != null) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
        }
    }

    /**
     * Runtime permission requests, handled by the activity's {@link BindPermission} helper.
     */
    public class Permission {

        /** Asks for the permissions; without a helper the answer is false at once. */
        public void request(String[] permissions, PermissionCallback callback) {
            if (permissonView != null) {
                permissonView.requestPermissions(permissions, callback);
            } else if (callback != null) {
                callback.onResult(false);
            }
        }
    }
}

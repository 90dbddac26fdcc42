/*
 * Builds the account and settings screen. initView configures every settings row through
 * initItemView and caches the header views. refreshUser redraws the header from UserManager and
 * VipManager state; it runs on every onResume and whenever the RxBus string event "user_login_out"
 * arrives. All clicks go through onClick, which opens login, VIP, about or web pages, or calls
 * logout or cancelAccount. The login button's selected state records the logged-in state so
 * onClick can choose between logout and login. initView must run before refreshUser, because
 * refreshUser dereferences the fields that initView assigns.
 */
package com.brivevan.seek.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dzm.imageloader.ImageLoader;
import com.dzm.liblibrary.anotate.BindLayout;
import com.dzm.liblibrary.helper.DataHelper;
import com.dzm.liblibrary.helper.ui.UiHelper;
import com.dzm.liblibrary.http.rx.RxBusCallback;
import com.dzm.liblibrary.http.rx.RxBusInit;
import com.dzm.liblibrary.internet.NetWorkUtils;
import com.dzm.liblibrary.ui.act.BaseActivity;
import com.dzm.liblibrary.ui.fmt.BaseFragment;
import com.dzm.liblibrary.utils.ToastUtils;
import com.brivevan.seek.R;
import com.brivevan.seek.helper.RecoverConstant;
import com.brivevan.seek.ui.activity.AboutActivity;
import com.brivevan.seek.ui.activity.RecoveredActivity;
import com.brivevan.seek.utils.Utils;
import com.login.UserManager;
import com.login.VipManager;
import com.login.acticity.H5Activity;
import com.login.acticity.LoginActivity;
import com.login.acticity.VipActivity;

@BindLayout(R.layout.fragment_mine)
public class MineFragment extends BaseFragment {

    private ImageView iv_head;
    private TextView tv_name;
    private TextView tv_id;
    private TextView tv_vip_time;
    private Button login_btn;
    /**
     * Assigned in initView and toggled by refreshUser; onClick also checks login again before
     * cancelling the account.
     */
    private View set_zhuxiao;//登录成功才展示

    /**
     * 初始化单个布局item的前置图标和文字
     */
    private void initItemView(View rootView, int iconResId, String txt, String content) {
        // Each row layout must contain these three ids; the row root becomes the click target, so
        // onClick matches on the row's own id.
        ImageView iv = rootView.findViewById(R.id.iv_item_setting_icon);
        iv.setImageResource(iconResId);
        TextView tv = rootView.findViewById(R.id.tv_item_setting_title);
        tv.setText(txt);
        TextView tv_content = rootView.findViewById(R.id.tv_item_setting_subtitle);
        // A null content hides the subtitle, while an empty string leaves it visible but blank.
        if (content != null) {
            tv_content.setText(content);
            tv_content.setVisibility(View.VISIBLE);
        } else {
            tv_content.setVisibility(View.GONE);
        }
        rootView.setOnClickListener(this);
    }

    private void refreshUser() {
        // Both branches set every header view, so switching between login states leaves nothing
        // stale.
        if (UserManager.getInstance().isLogin()) {
            ImageLoader.with(iv_head).setCircle(true).load(UserManager.getInstance().getAvatar());

            tv_name.setText(UserManager.getInstance().getNickName());
            tv_id.setText(UserManager.getInstance().getUserId());
            tv_id.setVisibility(View.VISIBLE);
            set_zhuxiao.setVisibility(View.VISIBLE);
            login_btn.setText("退出登录");
            // onClick reads this selected flag to decide whether the button logs out or opens
            // LoginActivity.
            login_btn.setSelected(true);
            if (VipManager.getInstance().isVip()) {
                String time = VipManager.getInstance().getVipEndTime();
                if (TextUtils.isEmpty(time)) {
                    tv_vip_time.setVisibility(View.GONE);
                } else {
                    // Keeps only the text before the first space, so "X Y" shows as "X"; a value
                    // with a leading space yields an empty string.
                    String endTime = time.split(" ")[0];
                    tv_vip_time.setText(TextUtils.concat("vip到期时间:", endTime));
                    tv_vip_time.setVisibility(View.VISIBLE);
                }
            } else {
                tv_vip_time.setVisibility(View.GONE);
            }
        } else {
            // Resets the header to its default avatar and login prompt, and hides the user-only
            // views.
            iv_head.setImageResource(R.mipmap.head_defaut);
            tv_name.setText("登录");
            tv_id.setVisibility(View.GONE);
            set_zhuxiao.setVisibility(View.GONE);
            login_btn.setText("登录");
            login_btn.setSelected(false);
            tv_vip_time.setVisibility(View.GONE);
        }

    }

    public void copyTxt(String content) {
        // Copying is silently skipped if no clipboard service is returned.
        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // 创建普通字符型ClipData
        ClipData mClipData = ClipData.newPlainText("Label", content);
        // 将ClipData内容放到系统剪贴板里。
        if (cm != null) {
            cm.setPrimaryClip(mClipData);
        }
    }


    @Override
    protected void initView() {
        // Only the row title depends on the channel; the click handler opens the same screen
        // either way.
        if (RecoverConstant.isChannelSupported()) {
            initItemView(findViewById(R.id.set_recovered), 0, "已恢复文件", null);
        } else {
            initItemView(findViewById(R.id.set_recovered), 0, "已扫描文件", null);
        }
        View set_vip = findViewById(R.id.set_vip);
        initItemView(set_vip, 0, "会员中心", null);
        // The row is configured and given a listener, then hidden, so it does not appear on
        // screen.
        set_vip.setVisibility(View.GONE);
        initItemView(findViewById(R.id.set_about), 0, "关于我们", null);
        View set_kf = findViewById(R.id.set_kf);
        initItemView(set_kf, 0, "反馈交流QQ群", "123456789");
        set_kf.setVisibility(View.GONE);
        initItemView(findViewById(R.id.set_agreement), 0, "用户协议", null);
        initItemView(findViewById(R.id.set_pravacy), 0, "隐私政策", null);

        // Must be assigned here before the first refreshUser call from onResume, which toggles its
        // visibility.
        set_zhuxiao = findViewById(R.id.set_zhuxiao);
        initItemView(set_zhuxiao, 0, "注销", null);
        set_zhuxiao.setVisibility(View.GONE);

        // These header fields are all dereferenced by refreshUser, so they must be set before
        // onResume runs.
        iv_head = findViewById(R.id.iv_head);
        tv_name = findViewById(R.id.tv_name);
        tv_id = findViewById(R.id.tv_id);
        login_btn = findViewById(R.id.login_btn);
        tv_vip_time = findViewById(R.id.tv_vip_time);
        findViewById(R.id.ll_user).setOnClickListener(this);
        login_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_user:
                if (!UserManager.getInstance().isLogin()) {
                    UiHelper.with(this).startActivity(LoginActivity.class);
                }
                break;
            case R.id.login_btn:
                // The selected flag is set by refreshUser: true means logged in, so the press logs
                // out.
                if (v.isSelected()) {
                    UserManager.getInstance().logout(mContext);
                } else {
                    UiHelper.with(this).startActivity(LoginActivity.class);
                }
                break;
            case R.id.set_recovered:
                // Always passes "recoverImg", whichever title the row shows.
                RecoveredActivity.startSelf(getActivity(), "recoverImg");
                break;
            // Users who are not logged in are sent to login first; VIP users get a toast instead
            // of the VIP screen.
            case R.id.set_vip:
                if (UserManager.getInstance().isLogin()) {
                    if (UserManager.getInstance().isVip()) {
                        ToastUtils.showToast("您已是VIP会员");
                    } else {
                        UiHelper.with(this).startActivity(VipActivity.class);
                    }
                } else {
                    UiHelper.with(this).startActivity(LoginActivity.class);
                }
                break;
            case R.id.set_about:
                Utils.startActivity(getActivity(), AboutActivity.class);
                break;
            case R.id.set_kf:
                copyTxt("123456789");
                Toast.makeText(getContext(), "群已复制", Toast.LENGTH_SHORT).show();
                break;
            case R.id.set_agreement:
                // Both web pages need the network; without a connection the handler shows a toast
                // and returns before starting the activity.
                if (!NetWorkUtils.isConnected()) {
                    Utils.showToast(getActivity(), "请检查当前网络后重试！");
                    return;
                }
                // The title and URL travel as extras under "key_title" and "key_url"; the URL
                // comes from the shared config held by DataHelper.
                UiHelper.with(this).putExtra("key_title", "用户协议").putExtra("key_url", DataHelper.getInstance().getConfig().XIEYI).startActivity(H5Activity.class);
                break;
            case R.id.set_pravacy:
                if (!NetWorkUtils.isConnected()) {
                    Utils.showToast(getActivity(), "请检查当前网络后重试！");
                    return;
                }
                UiHelper.with(this).putExtra("key_title", "隐私政策").putExtra("key_url", DataHelper.getInstance().getConfig().ZHEENGCE).startActivity(H5Activity.class);
                break;
            case R.id.set_zhuxiao:
                if (UserManager.getInstance().isLogin()) {
                    // Casts mContext to BaseActivity, so the host activity must be one.
                    UserManager.getInstance().cancelAccount((BaseActivity) mContext);
                }
                break;
        }
    }

    @Override
    protected void initClick() {
        // Subscribes for String events; only "user_login_out" triggers a redraw, and any other
        // message is ignored.
        new RxBusInit<String>(String.class, this, new RxBusCallback<String>() {
            @Override
            public void onEvent(String msg) {
                switch (msg) {
                    case "user_login_out":
                        refreshUser();
                        break;
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Redraws on every resume so that changes made in LoginActivity or VipActivity appear when
        // the user returns.
        refreshUser();
    }
}

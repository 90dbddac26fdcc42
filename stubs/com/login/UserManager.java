// Stand-in for the maker's sign-in and VIP service (com.login): no sign-in service here, so no
// user is logged in unless a test sets one.
package com.login;

import android.app.Activity;
import android.content.Context;

import com.api.callback.NeadAdCallback;
import com.dzm.liblibrary.http.rx.RxBus;
import com.dzm.liblibrary.ui.act.BaseActivity;

public class UserManager {

    /** Posted on RxBus when the session ends. */
    private static final String EVENT_LOGIN_OUT = "user_login_out";

    private static final UserManager INSTANCE = new UserManager();

    private boolean login;
    private String token;
    private String userId;
    private String nickName;
    private String avatar;
    private boolean vip;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * For tests only; the stand-in never logs in by itself. Sets the logged-in user.
     */
    public void login(String token, String userId, String nickName, String avatar, boolean vip) {
        this.login = true;
        this.token = token;
        this.userId = userId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.vip = vip;
    }

    public boolean isLogin() {
        return login;
    }

    /** The session token, null when nobody is logged in. */
    public String getToken() {
        return token;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    /** Whether the logged-in user is a VIP (false when nobody is logged in). */
    public boolean isVip() {
        return login && vip;
    }

    /** Ends the session and posts "user_login_out" on RxBus. */
    public void logout(Context context) {
        endSession();
    }

    /**
     * Would delete the account on the maker's server; the stand-in ends the session and posts
     * "user_login_out" on RxBus.
     */
    public void cancelAccount(BaseActivity activity) {
        endSession();
    }

    /** Would report a use to the maker's server; the stand-in reports nothing. */
    public void recordUse() {
    }

    /** Would report a recovery to the maker's server; the stand-in reports nothing. */
    public void recordRecover() {
    }

    /**
     * Whether this user must watch an ad first; answered at once: true unless the user (or
     * VipManager) is VIP.
     */
    public void checkNeedAd(Activity activity, NeadAdCallback callback) {
        boolean paid = isVip() || VipManager.getInstance().isVip();
        callback.neadAd(!paid);
    }

    private void endSession() {
        login = false;
        token = null;
        userId = null;
        nickName = null;
        avatar = null;
        vip = false;
        RxBus.getDefault().post(EVENT_LOGIN_OUT);
    }
}

/*
 * Tests the settings page, the fragment on the third tab of MainActivity. It checks login and
 * logout display, the about screen and an ad switch kept for the day, web pages that need a
 * network, and the link to recovered files. openSettings must run first, because it sets main and
 * page, which every helper reads.
 */
package com.brivevan.seek.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.R;
import com.brivevan.seek.Screens;
import com.brivevan.seek.helper.SpHelper;
import com.brivevan.seek.ui.activity.AboutActivity;
import com.brivevan.seek.ui.activity.AdActiviity;
import com.brivevan.seek.ui.activity.MainActivity;
import com.brivevan.seek.ui.activity.RecoveredActivity;
import com.dzm.liblibrary.ui.widget.SlideButton;
import com.login.UserManager;
import com.login.acticity.H5Activity;
import com.login.acticity.LoginActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineFragmentTest extends AppTest {

    private MainActivity main;
    private View page;

    @Test
    public void showsUserStateLogsInAndOut() {
        openSettings();
        assertLoggedOut();
        for (int id : new int[]{R.id.login_btn, R.id.ll_user}) {
            page.findViewById(id).performClick();
            // getNextStartedActivity removes the intent it returns, so each click in the loop is
            // checked against its own start.
            assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        }

        UserManager.getInstance().login("token", "1001", "小明", null, false);
        // The name appears only after this pause and resume, so the test expects the page to
        // update on resume rather than at login.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Screens.idle();
        assertEquals("小明", text(R.id.tv_name));
        assertEquals("退出登录", text(R.id.login_btn));
        assertTrue(page.findViewById(R.id.login_btn).isSelected());

        page.findViewById(R.id.login_btn).performClick();
        // Runs the posted logout work before the logged-out state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.getInstance().isLogin());
        assertLoggedOut();
    }

    @Test
    public void aboutShowsVersionAndAdSwitchIsKeptForToday() {
        openSettings();
        page.findViewById(R.id.set_about).performClick();
        Activity about = Screens.follow(main);
        assertTrue(about instanceof AboutActivity);
        // The version text is compared whole.
        assertEquals("版本号：1.5.8", ((TextView) about.findViewById(R.id.tv_ver)).getText().toString());

        about.findViewById(R.id.tv_ad).performClick();
        Activity ad = Screens.follow(about);
        SlideButton slide = (SlideButton) ad.findViewById(R.id.sldBt);
        assertFalse(slide.isChecked());
        slide.performClick();
        assertTrue(SpHelper.isAdBlockedToday());

        about.findViewById(R.id.tv_ad).performClick();
        Activity again = Screens.follow(about);
        // Opening the ad page again must give an AdActiviity whose switch is already checked,
        // since the choice is kept for today.
        assertTrue(again instanceof AdActiviity);
        assertTrue(((SlideButton) again.findViewById(R.id.sldBt)).isChecked());
    }

    @Test
    public void webPagesNeedNetworkAndRecoveredOpens() {
        openSettings();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        for (int id : new int[]{R.id.set_agreement, R.id.set_pravacy}) {
            // Reset so the second link's check cannot be met by the first link's toast.
            ShadowToast.reset();
            page.findViewById(id).performClick();
            assertEquals("请检查当前网络后重试！", ShadowToast.getTextOfLatestToast());
            // Offline, nothing is started; the toast is the only reaction.
            assertNull(nextStarted());
        }

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        page.findViewById(R.id.set_agreement).performClick();
        Activity h5 = Screens.follow(main);
        assertTrue(h5 instanceof H5Activity);
        assertNotNull(Screens.withText(h5.getWindow().getDecorView(), "用户协议"));
        page.findViewById(R.id.set_pravacy).performClick();
        // Reads the privacy page's title extra from the intent instead of opening the page.
        assertEquals("隐私政策", nextStarted().getStringExtra("key_title"));

        page.findViewById(R.id.set_recovered).performClick();
        assertTrue(Screens.follow(main) instanceof RecoveredActivity);
    }

    private void openSettings() {
        main = startApp();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_layout);
        ((View) tabs.getTabAt(2).getCustomView().getParent()).performClick();
        Screens.idle();
        MineFragment mine = null;
        // The last MineFragment found is kept; assertNotNull fails if there is none.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MineFragment) {
                mine = (MineFragment) fragment;
            }
        }
        assertNotNull(mine);
        page = mine.getView();
    }

    private void assertLoggedOut() {
        assertEquals("登录", text(R.id.tv_name));
        assertEquals("登录", text(R.id.login_btn));
        assertFalse(page.findViewById(R.id.login_btn).isSelected());
    }

    private String text(int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Consumes the intent it returns, so a second call sees the next started activity or null.
     */
    private Intent nextStarted() {
        return shadowOf(main).getNextStartedActivity();
    }
}

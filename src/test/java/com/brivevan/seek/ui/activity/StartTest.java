/*
 * Tests the privacy dialog at first start. Agreeing stores the flag under KEY and seeds the time
 * and size models. The splash screen then passes to SplashAdActivity and MainActivity, and a later
 * start shows no dialog and does not seed the models again. Declining reaches System.exit, which
 * is caught by a temporary SecurityManager that is restored afterwards; the flag keeps its
 * default.
 */
package com.brivevan.seek.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.Screens;
import com.brivevan.seek.helper.DbHelper;
import com.dzm.liblibrary.utils.LibUtils;
import com.login.dialog.PrivacyDialog;
import com.zallavex.lesscode.core.SharedPreferenceLess;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class StartTest extends AppTest {

    /**
     * The flag is read with default true: agreeing sets it to false, while declining leaves it
     * unset, so it still reads true.
     */
    private static final String KEY = "KEY_SHOW_PERMISSIONDETAILDIA";

    @Test
    public void firstRunAcceptsThenLaterStartSkipsDialog() {
        Activity splash = Screens.start(new Intent(app, Splash1Activity.class));
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog);
        assertTrue(privacy.isShowing());

        Screens.tapInDialog("同意");
        assertFalse(privacy.isShowing());
        assertFalse(SharedPreferenceLess.getBoolean(KEY, true));
        assertSame(app, LibUtils.getContext());
        assertEquals(4, DbHelper.getTimeModels(app).size());
        assertEquals(5, DbHelper.getSizeModels(app).size());
        assertTrue(splash.isFinishing());
        Activity ad = Screens.follow(splash);
        assertTrue(ad instanceof SplashAdActivity);
        assertTrue(Screens.follow(ad) instanceof MainActivity);

        Activity again = Screens.start(new Intent(app, Splash1Activity.class));
        // The latest dialog is still the first one, so no new privacy dialog was created.
        assertSame(privacy, ShadowDialog.getLatestDialog());
        assertEquals(4, DbHelper.getTimeModels(app).size());
        assertTrue(Screens.follow(Screens.follow(again)) instanceof MainActivity);
    }

    @Test
    public void declineEndsTheApp() {
        Activity splash = Screens.start(new Intent(app, Splash1Activity.class));
        SecurityManager old = System.getSecurityManager();
        // Installs a manager that allows every check except exit. The finally block restores the
        // old manager so later tests are unaffected.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops System.exit, so the exception reaches the catch below and
                // the test can go on.
                throw new ExitTrapped();
            }
        });
        try {
            Screens.tapInDialog("不同意");
            fail("System.exit was not called");
        } catch (ExitTrapped expected) {
            // System.exit(0) reached
        } finally {
            System.setSecurityManager(old);
        }
        assertTrue(splash.isFinishing());
        assertTrue(SharedPreferenceLess.getBoolean(KEY, true));
    }

    /**
     * A SecurityException subclass, so it passes through System.exit's check. Its own type lets
     * the catch tell it apart from other security failures.
     */
    private static class ExitTrapped extends SecurityException {
    }
}

/*
 * Drives the app from launch in Robolectric. It starts the launcher activity, prints its texts and
 * the dialog's, taps the dialog button, then follows each newly started activity until
 * MainActivity appears.
 */
package com.brivevan.seek;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.brivevan.seek.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The app's host: starts the manifest's launcher activity with the real App, accepts the first-run
 * privacy dialog as a user taps it, and prints each screen reached with the texts it shows.
 * Run it with {@code mvn -B -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The launcher is looked up from the manifest rather than named, so the test follows
        // whatever activity is declared; if none is declared, info is null and the test fails.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        launch.setClassName(pkg, info.activityInfo.name);
        Activity screen = Screens.start(launch);
        print(screen);
        // The dialog must already be showing once the launcher's setup ends, or privacy is null.
        Dialog privacy = ShadowDialog.getLatestDialog();
        System.out.println("[dialog] " + Screens.texts(privacy.getWindow().getDecorView()));
        Screens.tapInDialog("同意");
        // Each pass follows the activity the current one started; a screen that starts none fails
        // follow's assertion, so the loop cannot spin forever.
        while (!(screen instanceof MainActivity)) {
            screen = Screens.follow(screen);
            print(screen);
        }
    }

    private static void print(Activity screen) {
        System.out.println("[" + screen.getLocalClassName() + "] " + Screens.texts(screen.getWindow().getDecorView()));
    }
}

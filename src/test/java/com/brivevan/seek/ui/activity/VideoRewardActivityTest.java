/*
 * Tests the reward screen opened from MiddleActivity. With no network, tapping scan opens it and
 * it finishes at once. With extras inType 100 and clz, started directly, it stays open. Both cases
 * give no reward, start no activity and show no toast.
 */
package com.brivevan.seek.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.R;
import com.brivevan.seek.Screens;
import com.brivevan.seek.helper.SpHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoRewardActivityTest extends AppTest {

    @Test
    public void offlineClosesWithoutReward() {
        // Storage is granted before start, so the scan tap reaches the reward screen instead of a
        // permission request.
        grantStorage();
        MainActivity main = startApp();
        main.findViewById(R.id.btn_pic).performClick();
        MiddleActivity middle = Screens.follow(main);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A disconnected Wi-Fi network info makes the device look offline to the reward screen.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        // With ads not blocked, this tap leads to the reward screen, not the scan.
        view(middle, R.id.view_scan).performClick();
        Activity reward = Screens.follow(middle);

        assertTrue(reward.isFinishing());
        assertFalse(SpHelper.hasAdReward());
        assertNull(shadowOf(reward).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void onlineWithInType100StaysWithoutReward() {
        startApp();
        // Started directly with both extras, without going through MiddleActivity.
        Activity reward = Screens.start(new Intent(app, VideoRewardActivity.class)
                .putExtra("inType", 100).putExtra("clz", MiddleActivity.class));

        assertFalse(reward.isFinishing());
        assertFalse(SpHelper.hasAdReward());
        assertNull(shadowOf(reward).getNextStartedActivity());
        assertNull(ShadowToast.getLatestToast());
    }
}

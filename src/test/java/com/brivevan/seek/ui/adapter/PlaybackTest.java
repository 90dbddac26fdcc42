/*
 * Tests audio and video playback from the scan list and the recovered list. The scan helper writes
 * one 4096-byte file and taps through the home screen and MiddleActivity. It passes the reward
 * screen once, then scans so the list holds a header and one item. The audio tests tap the row's
 * icon and move main-looper time forward. They read CircleProgressBar's private max and progress
 * fields by reflection to check that progress grows while playing and stays still while paused.
 */
package com.brivevan.seek.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.R;
import com.brivevan.seek.Screens;
import com.brivevan.seek.helper.ShareRecoverData;
import com.brivevan.seek.ui.activity.MainActivity;
import com.brivevan.seek.ui.activity.MiddleActivity;
import com.brivevan.seek.ui.activity.RecoveredActivity;
import com.brivevan.seek.ui.activity.ScanActivity;
import com.brivevan.seek.ui.activity.VideoActivity;
import com.brivevan.seek.ui.widget.CircleProgressBar;
import com.brivevan.seek.ui.widget.VideoPlayer;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import cn.jzvd.Jzvd;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlaybackTest extends AppTest {

    @Test
    public void scannedAudioPlaysPausesAndResumesWithProgress() throws Exception {
        ScanActivity scan = scan(R.id.btn_voice, "Music/song.mp3");
        RecyclerView rv = scan.findViewById(R.id.recycler_view);
        // Row 1 holds the single item, because row 0 is the header.
        View icon = row(rv, 1).findViewById(R.id.iv_icon);
        CircleProgressBar bar = row(rv, 1).findViewById(R.id.icon_progressbar);

        icon.performClick();
        advance(2000);
        // The row is looked up again after each step, since row() lays the list out afresh.
        assertTrue(row(rv, 1).findViewById(R.id.iv_icon).isSelected());
        assertEquals(61500, field(bar, "max"));
        int played = field(bar, "progress");
        // After 2000 ms of looper time, at least 1000 and at most 2000 of progress must have been
        // played.
        assertTrue("progress " + played, played >= 1000 && played <= 2000);

        row(rv, 1).findViewById(R.id.iv_icon).performClick();
        advance(2000);
        assertFalse(row(rv, 1).findViewById(R.id.iv_icon).isSelected());
        int paused = field(bar, "progress");
        assertTrue(paused >= played);
        advance(2000);
        // While paused, a further 2000 ms leaves progress exactly where it was.
        assertEquals(paused, field(bar, "progress"));

        row(rv, 1).findViewById(R.id.iv_icon).performClick();
        advance(2000);
        assertTrue(row(rv, 1).findViewById(R.id.iv_icon).isSelected());
        // After resuming, 2000 ms more must add at least 1000 to the paused value.
        assertTrue(field(bar, "progress") >= paused + 1000);
    }

    @Test
    public void scannedVideoOpensAndPlaysInVideoActivity() throws Exception {
        ScanActivity scan = scan(R.id.btn_video, "Movies/clip.mp4");
        String path = ShareRecoverData.getInstance().getItems().get(0).path;
        row((RecyclerView) scan.findViewById(R.id.recycler_view), 1).performClick();
        VideoActivity video = Screens.follow(scan);

        VideoPlayer player = video.findViewById(R.id.videoplayer);
        // The player is expected to play the scanned file's path, wrapped as a File.
        assertEquals(new File(path), player.jzDataSource.getCurrentUrl());
        assertNotEquals(Jzvd.STATE_IDLE, player.state);
        assertNotEquals(Jzvd.STATE_NORMAL, player.state);
        // Not idle, normal or error means playback was started.
        assertNotEquals(Jzvd.STATE_ERROR, player.state);
    }

    @Test
    public void recoveredAudioPlaysAndPauses() throws Exception {
        ScanActivity scan = scan(R.id.btn_voice, "Music/song.mp3");
        RecyclerView scanList = scan.findViewById(R.id.recycler_view);
        // iv_check selects the row for recovery; the recovered list has no header, so the item is
        // then at row 0.
        row(scanList, 1).findViewById(R.id.iv_check).performClick();
        view(scan, R.id.tv_recover).performClick();
        Screens.idle();
        RecoveredActivity recovered = Screens.follow(scan);
        // Lets work posted within 300 ms run, then idles, before the recovered list is read.
        advance(300);
        Screens.idle();

        RecyclerView rv = recovered.findViewById(R.id.recycler_view);
        CircleProgressBar bar = row(rv, 0).findViewById(R.id.icon_progressbar);
        row(rv, 0).findViewById(R.id.iv_icon).performClick();
        advance(2000);
        assertTrue(row(rv, 0).findViewById(R.id.iv_icon).isSelected());
        int played = field(bar, "progress");
        assertTrue("progress " + played, played >= 1000);

        row(rv, 0).findViewById(R.id.iv_icon).performClick();
        advance(2000);
        assertFalse(row(rv, 0).findViewById(R.id.iv_icon).isSelected());
        int paused = field(bar, "progress");
        advance(2000);
        assertEquals(paused, field(bar, "progress"));
    }

    /** Home button, MiddleActivity, scan: an unpaid user first gets the free use the failed ad gives. */
    private ScanActivity scan(int button, String relative) throws Exception {
        // 4096 zero bytes at the given path; the scan finds this one file.
        write(relative, new byte[4096]);
        grantStorage();
        MainActivity main = startApp();
        main.findViewById(button).performClick();
        MiddleActivity middle = Screens.follow(main);
        view(middle, R.id.view_scan).performClick();
        Activity reward = Screens.follow(middle);
        // The reward screen sends the user back to MiddleActivity, after which the second scan tap
        // opens ScanActivity.
        Intent back = shadowOf(reward).getNextStartedActivity();
        assertEquals(MiddleActivity.class.getName(), back.getComponent().getClassName());
        view(middle, R.id.view_scan).performClick();
        ScanActivity scan = Screens.follow(middle);
        Screens.idle();
        assertEquals(1, ShareRecoverData.getInstance().getItems().size());
        return scan;
    }

    /**
     * Like ScanSteps.row but with no null check, so a missing row fails with NullPointerException.
     */
    private static View row(RecyclerView rv, int position) {
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Moves the main looper clock forward by ms, running every task due by then.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads a private int field of CircleProgressBar by name; a wrong name throws
     * NoSuchFieldException.
     */
    private static int field(CircleProgressBar bar, String name) throws Exception {
        Field field = CircleProgressBar.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.getInt(bar);
    }
}

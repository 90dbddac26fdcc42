/*
 * Checks the gate in front of a scan or a recovery. The action runs at once when ads are blocked
 * for today, the user is VIP, or a stored ad reward exists. Otherwise VideoRewardActivity opens,
 * with the calling class as its clz extra. When the ad fails, that activity grants a reward, shows
 * a toast and returns to the caller with CLEAR_TOP and SINGLE_TOP. A recovery uses the reward up;
 * a scan does not.
 */
package com.brivevan.seek.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.R;
import com.brivevan.seek.Screens;
import com.brivevan.seek.helper.SpHelper;
import com.jt.recover.constant.RecoverConstant;
import com.login.VipManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RewardGateTest extends AppTest {

    @Test
    public void failedAdGivesOneFreeRecoveryAndReturnsToScanActivity() throws Exception {
        MiddleActivity middle = middle(R.id.btn_voice, "Music/a.mp3", "Music/b.mp3");
        // Ads are not blocked and there is no reward yet, so this first scan tap goes through the
        // reward screen.
        view(middle, R.id.view_scan).performClick();
        Screens.follow(middle);
        // Takes the pending intent off the queue, so the next intent read comes from the second
        // scan tap.
        shadowOf(middle).getNextStartedActivity();
        view(middle, R.id.view_scan).performClick();
        ScanActivity scan = Screens.follow(middle);
        Screens.idle();
        // The reward from the failed ad pays for the first recovery, with no ad asked.
        assertEquals(RecoveredActivity.class.getName(), recover(scan, 1));
        // That recovery used up the reward.
        assertFalse(SpHelper.hasAdReward());

        row(scan, 1).findViewById(R.id.iv_check).performClick();
        view(scan, R.id.tv_recover).performClick();
        Screens.idle();
        // peek leaves the intent in place so that Screens.follow can start it.
        Intent gate = shadowOf(scan).peekNextStartedActivity();
        assertEquals(VideoRewardActivity.class.getName(), gate.getComponent().getClassName());
        // clz names the activity that the reward screen returns to after the ad.
        assertEquals(ScanActivity.class, gate.getSerializableExtra("clz"));
        Activity reward = Screens.follow(scan);
        assertEquals("广告加载失败，已免费为您提供一次恢复机会", ShadowToast.getTextOfLatestToast());
        assertTrue(SpHelper.hasAdReward());
        Intent back = shadowOf(reward).getNextStartedActivity();
        assertEquals(ScanActivity.class.getName(), back.getComponent().getClassName());
        // The mask keeps only these two flags, and both must be set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                back.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        assertTrue(reward.isFinishing());

        // The reward just granted pays for this recovery without a second ad.
        view(scan, R.id.tv_recover).performClick();
        Screens.idle();
        assertEquals(RecoveredActivity.class.getName(), next(scan));
        assertFalse(SpHelper.hasAdReward());
        // One file was copied by each recovery that went ahead.
        assertEquals(2, new File(RecoverConstant.recoverDir).list().length);
    }

    @Test
    public void scanActivityRecoversAtOnceWithAdsOffOrVip() throws Exception {
        MiddleActivity middle = middle(R.id.btn_voice, "Music/a.mp3", "Music/b.mp3", "Music/c.mp3");
        // Blocked ads let the recovery run at once, then VIP alone does, and with neither the gate
        // opens.
        SpHelper.setAdBlocked(true);
        view(middle, R.id.view_scan).performClick();
        ScanActivity scan = Screens.follow(middle);
        Screens.idle();
        assertEquals(RecoveredActivity.class.getName(), recover(scan, 1));

        SpHelper.setAdBlocked(false);
        VipManager.getInstance().setVip(true);
        assertEquals(RecoveredActivity.class.getName(), recover(scan, 1));

        VipManager.getInstance().setVip(false);
        assertEquals(VideoRewardActivity.class.getName(), recover(scan, 1));
        // The gated third tap copies nothing, so only two files are in the folder.
        assertEquals(2, new File(RecoverConstant.recoverDir).list().length);
    }

    @Test
    public void middleActivityGateOrder() throws Exception {
        MiddleActivity middle = middle(R.id.btn_pic);
        view(middle, R.id.view_scan).performClick();
        Intent gate = shadowOf(middle).getNextStartedActivity();
        assertEquals(VideoRewardActivity.class.getName(), gate.getComponent().getClassName());
        // MiddleActivity passes its own class as clz, so the reward screen returns there.
        assertEquals(MiddleActivity.class, gate.getSerializableExtra("clz"));
        // The last-scan button goes through the same gate.
        view(middle, R.id.tv_last_scan).performClick();
        assertEquals(VideoRewardActivity.class.getName(), next(middle));

        SpHelper.setAdBlocked(true);
        view(middle, R.id.view_scan).performClick();
        assertEquals(ScanActivity.class.getName(), next(middle));
        SpHelper.setAdBlocked(false);

        VipManager.getInstance().setVip(true);
        view(middle, R.id.tv_last_scan).performClick();
        assertEquals(ScanActivity.class.getName(), next(middle));
        VipManager.getInstance().setVip(false);

        SpHelper.setAdReward(true);
        view(middle, R.id.view_scan).performClick();
        assertEquals(ScanActivity.class.getName(), next(middle));
        // A scan runs on the reward but leaves it stored.
        assertTrue("a scan does not use the reward up", SpHelper.hasAdReward());
    }

    @Test
    public void bigImgActivityAsksForAdThenRecoversWithReward() throws Exception {
        MiddleActivity middle = middle(R.id.btn_pic);
        write("DCIM/a.0", jpeg(1));
        // Ads are blocked only for the scan. They are turned back on so the recovery in
        // BigImgActivity meets the gate.
        SpHelper.setAdBlocked(true);
        view(middle, R.id.view_scan).performClick();
        ScanActivity scan = Screens.follow(middle);
        Screens.idle();
        SpHelper.setAdBlocked(false);
        row(scan, 1).findViewById(R.id.iv_img).performClick();
        BigImgActivity big = Screens.follow(scan);

        view(big, R.id.tv_recover).performClick();
        Screens.idle();
        Intent gate = shadowOf(big).peekNextStartedActivity();
        assertEquals(BigImgActivity.class, gate.getSerializableExtra("clz"));
        Activity reward = Screens.follow(big);
        // The reward screen sends the user back to BigImgActivity.
        assertEquals(BigImgActivity.class.getName(), next(reward));

        // This tap is paid for by the reward and finishes BigImgActivity.
        view(big, R.id.tv_recover).performClick();
        Screens.idle();
        assertEquals(RecoveredActivity.class.getName(), next(big));
        assertFalse(SpHelper.hasAdReward());
        assertTrue(big.isFinishing());
        assertEquals(1, new File(RecoverConstant.recoverDir).list().length);
    }

    /**
     * Writes each named file as 4096 zero bytes, grants storage before the app starts, then opens
     * the screen for the given home button.
     */
    private MiddleActivity middle(int button, String... audio) throws Exception {
        for (String name : audio) {
            write(name, new byte[4096]);
        }
        grantStorage();
        MainActivity main = startApp();
        main.findViewById(button).performClick();
        return Screens.follow(main);
    }

    /** Checks the row and taps recover; returns the screen started. */
    private static String recover(ScanActivity scan, int position) {
        row(scan, position).findViewById(R.id.iv_check).performClick();
        view(scan, R.id.tv_recover).performClick();
        Screens.idle();
        return next(scan);
    }

    private static String next(Activity activity) {
        // Takes the next started intent off the queue, or returns null when nothing was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static View row(Activity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.recycler_view);
        // Uses the same fixed measure and layout as RecoveredActivityTest.list, so holders exist
        // for the rows.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }
}

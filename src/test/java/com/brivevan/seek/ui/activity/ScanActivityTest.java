/*
 * Robolectric tests that drive the image scan screen from the home screen: tapping scan and
 * granting storage, then checking the scan list's header row and image rows, stopping and
 * restarting a scan, the last-scan view filtered by size and grouped by time, and selecting and
 * recovering images. Every test first writes fake image files, then follows the activities each
 * screen starts. The tests read shared state from the ShareRecoverData singleton (items, selected
 * items, scanning flag) and from RecoverManager's stored content. Where a running scan must be
 * observed, the latch from Screens.holdEngine holds the scan open. It is counted down in a finally
 * block before Screens.idle lets the scan finish.
 */
package com.brivevan.seek.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.R;
import com.brivevan.seek.Screens;
import com.brivevan.seek.helper.DbHelper;
import com.brivevan.seek.helper.ShareRecoverData;
import com.brivevan.seek.model.ScanningModel;
import com.brivevan.seek.model.TSSModel;
import com.jt.recover.constant.RecoverConstant;
import com.jt.recover.db.RecoverDao;
import com.jt.recover.manager.RecoverManager;
import com.jt.recover.model.RecoverModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static com.brivevan.seek.ui.activity.ScanSteps.header;
import static com.brivevan.seek.ui.activity.ScanSteps.list;
import static com.brivevan.seek.ui.activity.ScanSteps.row;
import static com.brivevan.seek.ui.activity.ScanSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScanActivityTest extends AppTest {

    private static final String IMG = RecoverManager.RECOVER_TYPE_IMG;
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /**
     * Runs tapScan, grants storage, then hands the granted result to MiddleActivity. The
     * MiddleActivity it returns has already started the scan screen, which callers take with
     * Screens.follow or getNextStartedActivity.
     */
    private MiddleActivity askToScan() {
        MiddleActivity middle = ScanSteps.tapScan(startApp());
        grantStorage();
        ScanSteps.deliverGrant(middle);
        return middle;
    }

    /**
     * Writes one image file and one cache file made from two images, so a full scan finds three
     * images.
     */
    private void writeImages() throws IOException {
        write("DCIM/.thumbnails/photo.0", jpeg(1));
        write("tencent/cache/cache.0", cacheFile(jpeg(2), jpeg(3)));
    }

    /**
     * The count includes the header row at position 0, so a finished scan of writeImages gives 4.
     */
    private static int count(Activity scan) {
        return list(scan).getAdapter().getItemCount();
    }

    /**
     * Copies the selection at the moment of the call, so a later tap cannot change a list already
     * taken for comparison.
     */
    private static List<ScanningModel> selected() {
        return new ArrayList<>(ShareRecoverData.getInstance().getSelectedItems());
    }

    @Test
    public void scanFromHomeListsFoundImagesAndStopsAndRescans() throws Exception {
        writeImages();
        ScanActivity scan = Screens.follow(askToScan());
        assertEquals("header and three images", 4, count(scan));
        for (int i = 1; i < 4; i++) {
            assertNotNull(row(scan, i).findViewById(R.id.iv_img));
        }
        assertEquals("3张", header(scan, R.id.tv_content_num));
        String scanned = header(scan, R.id.tv_file_num);
        // Strips the "个" suffix before parsing. The test only requires at least the two written
        // files, since other files may also be counted.
        assertTrue(scanned, Integer.parseInt(scanned.replace("个", "")) >= 2);
        assertEquals("重新扫描", header(scan, R.id.tv_scan_state));

        // While the latch is held, a new scan stays running, so the emptied list and the "正在扫描..."
        // state can be checked before it ends.
        CountDownLatch gate = Screens.holdEngine();
        try {
            row(scan, 0).findViewById(R.id.rl_scan_again).performClick();
            // tap clicks without idling; this keeps the scan in progress so isScanning is still
            // true on the next line.
            tap("扫描");
            assertTrue(ShareRecoverData.getInstance().isScanning());
            // Starting a rescan clears the list down to the header alone.
            assertEquals(1, count(scan));
            assertEquals("正在扫描...", header(scan, R.id.tv_scan_state));
            row(scan, 0).findViewById(R.id.rl_scan_again).performClick();
            tap("停止");
        } finally {
            gate.countDown();
        }
        Screens.idle();
        assertFalse(ShareRecoverData.getInstance().isScanning());
        // A stopped scan keeps only the header; the three images return only after a full rescan.
        assertEquals(1, count(scan));
        assertEquals("重新扫描", header(scan, R.id.tv_scan_state));

        row(scan, 0).findViewById(R.id.rl_scan_again).performClick();
        // Unlike tap, tapInDialog lets this scan run to its end, which is why all four rows are
        // back on the next line.
        Screens.tapInDialog("扫描");
        assertEquals(4, count(scan));
        assertEquals("3张", header(scan, R.id.tv_content_num));
    }

    @Test
    public void leavingWhileScanningAsksFirst() throws Exception {
        writeImages();
        MiddleActivity middle = askToScan();
        // Takes the intent instead of following it, so the scan activity is built only after the
        // engine is held and is still scanning at setup.
        Intent intent = shadowOf(middle).getNextStartedActivity();
        CountDownLatch gate = Screens.holdEngine();
        try {
            ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
            assertTrue(ShareRecoverData.getInstance().isScanning());
            scan.onBackPressed();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(Screens.texts(ask.getWindow().getDecorView()).contains("当前正在扫描，确定要退出吗？"));
            // "取消" keeps the activity open; the second back press is needed to show the dialog
            // again for "退出".
            tap("取消");
            assertFalse(scan.isFinishing());
            scan.onBackPressed();
            tap("退出");
            assertTrue(scan.isFinishing());
        } finally {
            gate.countDown();
        }
        Screens.idle();
    }

    @Test
    public void lastScanShowsStoredResultsFilteredAndGroupedByTime() throws Exception {
        // Padding the thumbnail past 100 KB means the "100k以内" size filter later leaves only the
        // two cache images.
        write("DCIM/.thumbnails/photo.0", ScanSteps.large(jpeg(1)));
        write("tencent/cache/cache.0", cacheFile(jpeg(2), jpeg(3)));
        MiddleActivity middle = askToScan();
        ScanActivity scan = Screens.follow(middle);
        assertEquals(4, count(scan));
        scan.onBackPressed();
        assertTrue(scan.isFinishing());

        middle.findViewById(R.id.ll_size).performClick();
        Screens.idle();
        Dialog sizes = ShadowDialog.getLatestDialog();
        View choice = Screens.withText(sizes.getWindow().getDecorView(), "100k以内");
        // Climbs from the matched text to the direct child of the RecyclerView, because that item
        // view takes the click.
        while (!(choice.getParent() instanceof RecyclerView)) {
            choice = (View) choice.getParent();
        }
        choice.performClick();
        assertEquals("100k以内", ((TextView) middle.findViewById(R.id.tv_size)).getText().toString());

        middle.findViewById(R.id.tv_last_scan).performClick();
        ScanActivity last = Screens.follow(middle);
        assertFalse(ShareRecoverData.getInstance().isScanning());
        // 4 rows: the header, one time-group title reading "一周内" "(2)", and the two small images.
        assertEquals("header, title and the two images under 100 KB", 4, count(last));
        assertEquals(Arrays.asList("一周内", "(2)"), Screens.texts(row(last, 1)).subList(0, 2));
        assertNotNull(row(last, 2).findViewById(R.id.iv_img));
        assertEquals("2张", header(last, R.id.tv_content_num));
    }

    @Test
    public void selectedImagesAreRecoveredMarkedAndAnnounced() throws Exception {
        writeImages();
        ScanActivity scan = Screens.follow(askToScan());
        scan.findViewById(R.id.tv_recover).performClick();
        assertEquals("您还没有选择文件哦", ShadowToast.getTextOfLatestToast());
        // Four stored entries: the "一周内" title plus the three images, as the title-plus-one list
        // after recovery shows.
        assertEquals(4, RecoverManager.getInstance().getContent(IMG, 0, 0).size());

        List<ScanningModel> items = new ArrayList<>(ShareRecoverData.getInstance().getItems());
        // Row i shows item i−1 because the header takes row 0, so tapping row 1 selects items[0].
        row(scan, 1).findViewById(R.id.btn_zoomin).performClick();
        assertEquals(items.subList(0, 1), selected());
        assertEquals(View.VISIBLE, row(scan, 1).findViewById(R.id.layout_selected).getVisibility());
        View allCheck = scan.findViewById(R.id.all_check);
        allCheck.performClick();
        assertEquals(3, selected().size());
        assertTrue(allCheck.isSelected());
        // A second tap on all_check clears the whole selection instead of reselecting.
        allCheck.performClick();
        assertTrue(selected().isEmpty());
        row(scan, 1).findViewById(R.id.btn_zoomin).performClick();
        // Rows 1 and 3 select items[0] and items[2], leaving items[1] for the after-recovery
        // checks.
        row(scan, 3).findViewById(R.id.btn_zoomin).performClick();
        assertEquals(Arrays.asList(items.get(0), items.get(2)), selected());

        scan.findViewById(R.id.tv_recover).performClick();
        Screens.idle();
        assertEquals(2, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.progress)).getMax());
        assertEquals("2张", header(scan, R.id.tv_recovered_num));
        File[] copies = new File(RecoverConstant.recoverDir).listFiles();
        assertEquals(2, copies.length);
        long sizes = items.get(0).size + items.get(2).size;
        // Compares total lengths, so the order of listFiles, which is not fixed, does not matter.
        assertEquals(sizes, copies[0].length() + copies[1].length());
        List<RecoverModel> left = RecoverManager.getInstance().getContent(IMG, 0, 0);
        // Recovered images are removed from stored content; only the title and the image that was
        // not chosen remain.
        assertEquals("title and the image not chosen", Arrays.asList(new RecoverModel("一周内", 0, IMG), items.get(1)), left);
        assertEquals(2, RecoverDao.getInstance(app).countRecovered(IMG));
        int announced = 0;
        // Each recovered copy sends one media-scanner broadcast, so two selected images give
        // exactly two.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                announced++;
            }
        }
        assertEquals(2, announced);
        Intent recovered = shadowOf(scan).getNextStartedActivityForResult().intent;
        assertEquals(RecoveredActivity.class.getName(), recovered.getComponent().getClassName());
        assertEquals("header and the image left", 2, count(scan));
        // The remaining row is unselected, so selection is cleared after recovery.
        assertFalse(row(scan, 1).findViewById(R.id.btn_zoomin).isSelected());
    }

    @Test
    public void liveScanListsAndCountsOnlyItemsWithinTheSavedBounds() throws Exception {
        // weekAgo is now − 604,800,000 ms. The thumbnail is then dated three days before that,
        // making it the only image older than a week.
        long weekAgo = System.currentTimeMillis() - 7 * DAY;
        write("DCIM/.thumbnails/photo.0", jpeg(1)).setLastModified(weekAgo - 3 * DAY);
        // jpeg(2) is recent and small; jpeg(3) is padded past 100 KB, so only jpeg(2) passes the
        // first bounds.
        write("tencent/cache/cache.0", cacheFile(jpeg(2), ScanSteps.large(jpeg(3))));
        MainActivity main = startApp();
        // Bounds are saved before startSelf, so the first scan already reads them.
        saveBounds(weekAgo, 0, 0, 100 * 1024);
        ScanActivity.startSelf(main, IMG, true);
        ScanActivity scan = Screens.follow(main);
        List<ScanningModel> items = ShareRecoverData.getInstance().getItems();
        assertEquals("the recent small image only", 1, items.size());
        assertTrue(items.get(0).time >= weekAgo && items.get(0).size <= 100 * 1024);
        assertEquals("1张", header(scan, R.id.tv_content_num));

        // The second bounds end at weekAgo, which keeps only the ten-day-old thumbnail, since both
        // cache images are recent.
        saveBounds(0, weekAgo, 1, 0);
        scan.clickStartScan();
        Screens.idle();
        // items was fetched before the rescan and not re-read, so this check expects the rescan to
        // refill that same list.
        assertEquals("the old image only", 1, items.size());
        assertTrue(items.get(0).time < weekAgo && items.get(0).size < 100 * 1024);
        assertEquals(2, count(scan));
        assertEquals("1张", header(scan, R.id.tv_content_num));
    }

    /**
     * Loads the stored image bounds, overwrites all four, and saves them back; the next scan
     * started after this call uses them.
     */
    private void saveBounds(long startTime, long endTime, long startSize, long endSize) {
        TSSModel model = DbHelper.getTimeSizeModel(app, IMG);
        model.startTime = startTime;
        model.endTime = endTime;
        model.startSize = startSize;
        model.endSize = endSize;
        DbHelper.saveTimeSizeModel(app, model);
    }
}

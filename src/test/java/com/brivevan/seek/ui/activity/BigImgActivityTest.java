/*
 * Runs the whole path from a scan to the full-screen image pager. It writes one cache file holding
 * three JPEGs, scans it, backs out to MiddleActivity and opens the last scan, then opens the pager
 * from an image row. The pager page, ShareRecoverData's current item and the check state must
 * agree. Recovering copies only the current image, removes it from the list and moves on to
 * RecoveredActivity.
 */
package com.brivevan.seek.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.R;
import com.brivevan.seek.Screens;
import com.brivevan.seek.helper.ShareRecoverData;
import com.brivevan.seek.model.ScanningModel;
import com.jt.recover.constant.RecoverConstant;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BigImgActivityTest extends AppTest {

    @Test
    public void detailFromTheGroupedLastScanPagesChecksAndRecoversTheCurrentImage() throws Exception {
        // One cache file holds three JPEGs, and the scan lists them as three separate images, as
        // the counts below show.
        write("tencent/cache/cache.0", cacheFile(jpeg(1), jpeg(2), jpeg(3)));
        MiddleActivity middle = ScanSteps.tapScan(startApp());
        grantStorage();
        ScanSteps.deliverGrant(middle);
        // Backing out of the first ScanActivity returns to MiddleActivity, so its last-scan button
        // can be tapped.
        Screens.follow(middle).onBackPressed();
        middle.findViewById(R.id.tv_last_scan).performClick();
        ScanActivity scan = Screens.follow(middle);
        ShareRecoverData data = ShareRecoverData.getInstance();
        List<ScanningModel> items = new ArrayList<>(data.getNormalItems());
        // All three images fall under one time title, giving one title row and three image rows.
        assertEquals("a time title and three images", 4, data.getItems().size());
        assertEquals(3, items.size());

        // Row 0 is the title, so row 3 is the second image and the pager opens on page 1.
        ScanSteps.row(scan, 3).findViewById(R.id.iv_img).performClick();
        BigImgActivity big = Screens.follow(scan);
        ViewPager pager = big.findViewById(R.id.view_pager);
        assertEquals("a page for each image", 3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(items.get(1), data.getCurrentItem());

        // Turning the page alone updates ShareRecoverData's current item.
        pager.setCurrentItem(2);
        assertEquals(items.get(2), data.getCurrentItem());
        big.findViewById(R.id.tv_check).performClick();
        assertTrue(data.isSelected(items.get(2)));
        assertTrue(big.findViewById(R.id.tv_check).isSelected());

        big.findViewById(R.id.tv_recover).performClick();
        Screens.idle();
        File[] copies = new File(RecoverConstant.recoverDir).listFiles();
        assertEquals(1, copies.length);
        // The copy in the recover folder holds the same bytes as the scanned source.
        assertArrayEquals(Files.readAllBytes(new File(items.get(2).path).toPath()), Files.readAllBytes(copies[0].toPath()));
        assertFalse(data.getItems().contains(items.get(2)));
        Intent next = shadowOf(big).getNextStartedActivity();
        assertEquals(RecoveredActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(big.isFinishing());
    }
}

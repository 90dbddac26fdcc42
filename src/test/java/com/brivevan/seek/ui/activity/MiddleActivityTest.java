/*
 * Follows MiddleActivity's time and size filters from the choice to storage and back to the
 * screen. It opens the image screen, picks a time and a size in TSDialog and checks the labels. A
 * scan with storage granted and ads blocked saves the choice through DbHelper under recoverImg. A
 * later visit to the image screen shows the choice again, while the video screen keeps its
 * defaults.
 */
package com.brivevan.seek.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.R;
import com.brivevan.seek.Screens;
import com.brivevan.seek.helper.DbHelper;
import com.brivevan.seek.helper.SpHelper;
import com.brivevan.seek.model.TSSModel;
import com.brivevan.seek.ui.dialog.TSDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MiddleActivityTest extends AppTest {

    @Test
    public void filtersAreChosenSavedOnScanAndShownAgain() {
        MainActivity main = startApp();
        view(main, R.id.btn_pic).performClick();
        MiddleActivity middle = Screens.follow(main);
        // Before anything is saved, both labels show the all-time and all-size choices.
        assertEquals("所有时间", text(middle, R.id.tv_time));
        assertEquals("所有大小", text(middle, R.id.tv_size));

        view(middle, R.id.ll_time).performClick();
        // The dialog text comes in order: the heading, the all option, then each entry.
        assertEquals(Arrays.asList("选择时间", "所有时间", "一周内", "1个月内", "6个月内"), dialogTexts());
        choose("1个月内");
        view(middle, R.id.ll_size).performClick();
        assertEquals(Arrays.asList("选择大小", "所有大小", "100k以内", "100k-1M", "1M-10M", "10M以上"), dialogTexts());
        // Each choice closes the dialog at once, as choose asserts.
        choose("100k-1M");
        assertEquals("1个月内", text(middle, R.id.tv_time));
        assertEquals("100k-1M", text(middle, R.id.tv_size));

        grantStorage();
        // With ads blocked, the scan button starts ScanActivity directly, so the step that saves
        // the choice is reached.
        SpHelper.setAdBlocked(true);
        view(middle, R.id.view_scan).performClick();
        Screens.idle();
        assertEquals(ScanActivity.class.getName(), shadowOf(middle).getNextStartedActivity().getComponent().getClassName());
        TSSModel saved = DbHelper.getTimeSizeModel(app, "recoverImg");
        assertEquals("1个月内", saved.timeName);
        // The 100k-1M choice is stored in bytes at 1024 per k, from 102400 to 1048576.
        assertEquals(100 * 1024, saved.startSize);
        assertEquals(1024 * 1024, saved.endSize);

        view(main, R.id.btn_pic).performClick();
        MiddleActivity again = Screens.follow(main);
        assertEquals("1个月内", text(again, R.id.tv_time));
        assertEquals("100k-1M", text(again, R.id.tv_size));
        view(main, R.id.btn_video).performClick();
        // The video type has its own saved row, which still holds the default.
        assertEquals("所有时间", text(Screens.follow(main), R.id.tv_time));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static List<String> dialogTexts() {
        // Runs pending work first, so the dialog opened by the click exists.
        Screens.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TSDialog);
        return Screens.texts(dialog.getWindow().getDecorView());
    }

    private static void choose(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((View) Screens.withText(dialog.getWindow().getDecorView(), name).getParent()).performClick();
        Screens.idle();
        assertFalse(dialog.isShowing());
    }
}

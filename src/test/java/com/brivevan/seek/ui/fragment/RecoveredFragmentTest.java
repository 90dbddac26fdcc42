/*
 * Robolectric tests for the recovered-files tab of MainActivity. Each test seeds storage with one
 * picture and one mp3, recovers them, and then reads the tab's title, counter, empty text and
 * list. The tests also work the edit-and-delete flow and check what is left in
 * RecoverConstant.recoverDir. tab() selects the tab and hands back the RecoveredFragment's view,
 * and text() reads a TextView from it. Every tab or sub-tab switch is followed by
 * RecoveredActivityTest.load() before any view is read.
 */
package com.brivevan.seek.ui.fragment;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.R;
import com.brivevan.seek.Screens;
import com.brivevan.seek.ui.activity.MainActivity;
import com.brivevan.seek.ui.activity.RecoveredActivityTest;
import com.jt.recover.constant.RecoverConstant;
import com.jt.recover.manager.RecoverManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RecoveredFragmentTest extends AppTest {

    /**
     * If the id is missing or is not a TextView, this throws, and the test fails there rather than
     * at a later assertion.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Selects index 1, the second tab of the main R.id.tab_layout, then returns the view of the
     * first attached RecoveredFragment; if none is attached it returns null and callers fail with
     * a NullPointerException.
     */
    private static View tab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        RecoveredActivityTest.load();
        // The fragment is found by type, not by index or tag, so its position in the manager's
        // list does not matter.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof RecoveredFragment) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void theRecoveredTabListsEditsAndDeletes() throws Exception {
        // Nothing has been recovered yet, so the tab first shows its empty state for the default
        // picture list ("You have not recovered any pictures yet!").
        write("DCIM/.thumbnails/a.0", jpeg(1));
        write("Music/song.mp3", new byte[2048]);
        MainActivity main = startApp();
        View root = tab(main);
        assertEquals("已恢复文件", text(root, R.id.toolbar_title));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("您还没有恢复任何图片哦！", text(root, R.id.tv_empty));

        // Recovering every found picture and audio file leaves two files in the recovered
        // directory.
        RecoveredActivityTest.recoverAll(RecoverManager.RECOVER_TYPE_IMG);
        RecoveredActivityTest.recoverAll(RecoverManager.RECOVER_TYPE_AUDIO);
        // This is the fragment's own R.id.tabLayout, separate from the main R.id.tab_layout; its
        // index 2 is the audio list, which the "1 audio recovered so far" counter confirms.
        TabLayout tabs = (TabLayout) root.findViewById(R.id.tabLayout);
        tabs.getTabAt(2).select();
        RecoveredActivityTest.load();
        RecyclerView rv = RecoveredActivityTest.list(root);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("当前已恢复1个音频", text(root, R.id.tv_recovered_num));

        // The right toolbar text goes from "编辑" (Edit) to "完成" (Done); then tv_check and tv_delete
        // are clicked, and the dialog's "删除" (Delete) confirms.
        assertEquals("编辑", text(root, R.id.rightText));
        root.findViewById(R.id.rightText).performClick();
        assertEquals("完成", text(root, R.id.rightText));
        root.findViewById(R.id.tv_check).performClick();
        root.findViewById(R.id.tv_delete).performClick();
        Screens.tapInDialog("删除");
        // The progress dialog's maximum is the number of items being deleted, here 1: only the
        // audio item, not the picture on the other sub-tab.
        assertEquals(1, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.progress)).getMax());

        // After the delete, one file (the picture) remains. The list is empty with the audio
        // wording of the empty text, and the toolbar text has gone back to "编辑", so a finished
        // delete leaves edit mode.
        File[] left = new File(RecoverConstant.recoverDir).listFiles();
        assertEquals("only the image is left", 1, left.length);
        assertEquals(0, RecoveredActivityTest.list(root).getAdapter().getItemCount());
        assertEquals("您还没有恢复任何音频哦！", text(root, R.id.tv_empty));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("编辑", text(root, R.id.rightText));
    }

    @Test
    public void deletingOnTheAudioTabAfterTheRecoveredScreenDeletesTheAudio() throws Exception {
        // Both files are recovered before the tab is opened. The test then visits the recovered
        // screen through set_recovered and comes back, and a delete on the audio sub-tab must
        // still remove the mp3 and keep the picture.
        write("DCIM/.thumbnails/a.0", jpeg(1));
        write("Music/song.mp3", new byte[2048]);
        MainActivity main = startApp();
        RecoveredActivityTest.recoverAll(RecoverManager.RECOVER_TYPE_IMG);
        RecoveredActivityTest.recoverAll(RecoverManager.RECOVER_TYPE_AUDIO);
        View root = tab(main);
        ((TabLayout) root.findViewById(R.id.tabLayout)).getTabAt(2).select();
        RecoveredActivityTest.load();
        main.findViewById(R.id.set_recovered).performClick();
        // MainActivity's pause and resume are driven by hand around the visit, so the fragment
        // goes through them before the delete is tried.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        // Screens.follow gives the activity the click started; it is loaded and then left with
        // onBackPressed.
        Activity recovered = Screens.follow(main);
        RecoveredActivityTest.load();
        recovered.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        Screens.idle();
        RecoveredActivityTest.load();

        root.findViewById(R.id.rightText).performClick();
        root.findViewById(R.id.tv_check).performClick();
        root.findViewById(R.id.tv_delete).performClick();
        Screens.tapInDialog("删除");
        File[] left = new File(RecoverConstant.recoverDir).listFiles();
        assertEquals(1, left.length);
        // The one file left ends in .jpg, so the delete acted on the audio item and not on the
        // picture.
        assertTrue("the picture stays", left[0].getName().endsWith(".jpg"));
    }
}

/*
 * Drives RecoveredActivity, which lists recovered files by tab. Files are written, the screen is
 * opened, and the same types are scanned and recovered through RecoverManager, so the recover
 * folder holds real copies. Each tab switch then needs load to release the 300 ms delayed reload.
 * The tests check the per-tab counts and empty texts, edit mode with select-all and delete, and
 * sharing through a chooser with a content URI.
 */
package com.brivevan.seek.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.R;
import com.brivevan.seek.Screens;
import com.jt.recover.callback.ProgressCallback;
import com.jt.recover.constant.RecoverConstant;
import com.jt.recover.manager.RecoverManager;
import com.jt.recover.model.RecoverModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RecoveredActivityTest extends AppTest {

    /** Scans the type through the engine and recovers all it found into the recover folder. */
    public static void recoverAll(String type) throws InterruptedException {
        List<RecoverModel> found = scan(type);
        RecoverManager.getInstance().recoverContent(type, found, new ProgressCallback() {
            @Override
            public void progress(int percent) {
            }

            @Override
            public void complete(int count) {
            }
        });
        // Runs queued work, so the recovery has finished by the time this returns.
        Screens.idle();
    }

    /** Runs the delayed load of a tab switch (300 ms) and the engine's listing. */
    public static void load() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Screens.idle();
    }

    public static RecyclerView list(View root) {
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.recycler_view);
        // Robolectric does not lay views out on its own. The list is measured and laid out at a
        // fixed 1080 by 4000 so that view holders exist for its positions.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(4000, EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    public static View row(RecyclerView rv, int position) {
        // Needs a list already laid out by list, or there is no holder for the position.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static File[] recovered() {
        File[] files = new File(RecoverConstant.recoverDir).listFiles();
        // listFiles gives null when the folder does not exist, and an empty array lets callers use
        // length directly.
        return files == null ? new File[0] : files;
    }

    private RecoveredActivity openRecovered() {
        Activity main = startApp();
        // Lets the main screen's delayed work finish before navigating. The second load fills the
        // recovered list.
        load();
        main.findViewById(R.id.set_recovered).performClick();
        RecoveredActivity screen = Screens.follow(main);
        load();
        return screen;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsEachTypeAndDeletesTheSelection() throws Exception {
        write("DCIM/.thumbnails/a.0", jpeg(1));
        write("DCIM/.thumbnails/b.0", jpeg(2));
        write("Movies/clip.mp4", new byte[4096]);
        // The screen is opened before anything is recovered, so the lists shown come from the
        // reload done on each tab switch.
        RecoveredActivity screen = openRecovered();
        recoverAll(RecoverManager.RECOVER_TYPE_IMG);
        recoverAll(RecoverManager.RECOVER_TYPE_VIDEO);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabLayout);
        View decor = screen.getWindow().getDecorView();

        // Tab 1 lists videos, tab 2 audio and tab 0 images, as the count and empty texts show.
        tabs.getTabAt(1).select();
        load();
        assertEquals(1, list(decor).getAdapter().getItemCount());
        assertEquals("当前已恢复1个视频", text(screen, R.id.tv_recovered_num));
        tabs.getTabAt(2).select();
        load();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("您还没有恢复任何音频哦！", text(screen, R.id.tv_empty));
        tabs.getTabAt(0).select();
        load();
        RecyclerView rv = list(decor);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("当前已恢复2张图片", text(screen, R.id.tv_recovered_num));

        Screens.withText(decor, "编辑").performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_edit).getVisibility());
        assertTrue(Screens.withText(decor, "完成") != null);
        // In edit mode tv_check selects every row, as the visible, selected check on row 1 shows.
        screen.findViewById(R.id.tv_check).performClick();
        rv = list(decor);
        assertEquals(View.VISIBLE, row(rv, 1).findViewById(R.id.iv_check).getVisibility());
        assertTrue(row(rv, 1).findViewById(R.id.iv_check).isSelected());
        screen.findViewById(R.id.tv_delete).performClick();
        Screens.tapInDialog("删除");
        // The delete progress dialog's maximum equals the number of selected files, 2.
        assertEquals(2, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.progress)).getMax());

        // Only the images tab was cleared, so the recovered video remains in the folder.
        assertEquals("only the video is left", 1, recovered().length);
        assertTrue(recovered()[0].getName().endsWith(".mp4"));
        assertEquals(0, list(decor).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("您还没有恢复任何图片哦！", text(screen, R.id.tv_empty));
        // Edit mode ends once the delete is done.
        assertEquals(View.GONE, screen.findViewById(R.id.rl_edit).getVisibility());
    }

    @Test
    public void sharesAudioAndVideoThroughTheShareSheet() throws Exception {
        write("Music/song.mp3", new byte[2048]);
        write("Movies/clip.mp4", new byte[4096]);
        RecoveredActivity screen = openRecovered();
        recoverAll(RecoverManager.RECOVER_TYPE_AUDIO);
        recoverAll(RecoverManager.RECOVER_TYPE_VIDEO);
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabLayout);
        // The MIME type chooses both the tab to open and the file ending expected in the URI.
        for (String type : Arrays.asList("audio/*", "video/*")) {
            tabs.getTabAt(type.startsWith("audio") ? 2 : 1).select();
            load();
            row(list(screen.getWindow().getDecorView()), 0).findViewById(R.id.iv_share).performClick();
            Intent chooser = shadowOf(screen).getNextStartedActivity();
            // The share goes through a chooser that wraps an ACTION_SEND intent.
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(type, send.getType());
            Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The file is shared as a content URI from the app's FileProvider authority, with read
            // permission granted.
            assertEquals("content", uri.getScheme());
            assertEquals("com.brivevan.seek.fileprovider", uri.getAuthority());
            assertTrue(uri.getPath().endsWith(type.startsWith("audio") ? ".mp3" : ".mp4"));
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        assertFalse(screen.isFinishing());
    }
}

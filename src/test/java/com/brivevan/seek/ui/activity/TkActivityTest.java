/*
 * Tapping bt_tj on TkActivity shows a progress bar at once. After 500 ms of main-looper time, the
 * test expects the toast "提交成功", the activity finishing and no ProgressBar left.
 */
package com.brivevan.seek.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.R;
import com.brivevan.seek.Screens;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TkActivityTest extends AppTest {

    @Test
    public void submitShowsLoadingThenClosesWithToast() {
        startApp();
        TkActivity tk = (TkActivity) Screens.start(new Intent(app, TkActivity.class));
        tk.findViewById(R.id.bt_tj).performClick();
        assertTrue(progress(tk.getWindow().getDecorView()));
        assertFalse(tk.isFinishing());

        // Advances the main looper clock by 500 ms, running tasks due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(tk.isFinishing());
        // progress ignores visibility, so passing here means the bar is no longer in the view
        // tree.
        assertFalse(progress(tk.getWindow().getDecorView()));
    }

    /**
     * Depth-first search of the view tree; true as soon as any ProgressBar is found.
     */
    private static boolean progress(View view) {
        if (view instanceof ProgressBar) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (progress(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}

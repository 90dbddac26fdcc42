/*
 * Checks MainActivity's tab bar and home buttons. The tabs and the pager move together: tapping a
 * tab changes the pager page and marks only that tab's title as selected. Back moves the task to
 * the background instead of finishing the activity. Each home button opens MiddleActivity, and its
 * window shows the matching recover title.
 */
package com.brivevan.seek.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.R;
import com.brivevan.seek.Screens;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {

    @Test
    public void tabsSelectPagesAndBackMovesTaskToBack() {
        MainActivity main = startApp();
        TabLayout tabs = (TabLayout) view(main, R.id.tab_layout);
        ViewPager pager = (ViewPager) view(main, R.id.view_pager);
        String[] titles = {"首页", "已恢复文件", "设置"};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], title(tabs, i).getText().toString());
            // Only the first tab starts out selected.
            assertEquals(i == 0, title(tabs, i).isSelected());
        }

        // Goes to the last tab and then back to the middle one, so changes in both directions are
        // checked.
        for (int selected : new int[]{2, 1}) {
            ((View) tabs.getTabAt(selected).getCustomView().getParent()).performClick();
            Screens.idle();
            assertEquals(selected, pager.getCurrentItem());
            for (int i = 0; i < 3; i++) {
                assertEquals(i == selected, title(tabs, i).isSelected());
            }
        }

        main.onBackPressed();
        // The task is moved to the back while the activity is not finishing, so back does not
        // close the screen.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeButtonsOpenMiddleWithChannelTitles() {
        MainActivity main = startApp();
        int[] buttons = {R.id.btn_pic, R.id.btn_video, R.id.btn_voice, R.id.btn_word};
        String[] titles = {"图片恢复", "视频恢复", "音频恢复", "文档恢复"};
        for (int i = 0; i < buttons.length; i++) {
            view(main, buttons[i]).performClick();
            MiddleActivity middle = Screens.follow(main);
            // The expected title is the failure message, so a failure names the button that went
            // wrong.
            assertNotNull(titles[i], Screens.withText(middle.getWindow().getDecorView(), titles[i]));
        }
    }

    /**
     * Reads the title TextView inside a tab's custom view.
     */
    private static TextView title(TabLayout tabs, int i) {
        return (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.item_tab_view_title);
    }
}

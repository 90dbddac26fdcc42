/*
 * Exercises ShareRecoverData, the shared list of scan results that mixes title rows with item
 * rows. insertByTime keeps item rows in ascending time order, adds a time title when it is missing
 * and raises that title's size. It also tells registered RefreshNotify listeners which index to
 * redraw. The selection methods keep isAllChecked in step with which items are selected. Each test
 * takes the singleton and calls init first, so rows and selection from an earlier test do not
 * carry over.
 */
package com.brivevan.seek.helper;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.model.ScanningModel;
import com.jt.recover.model.RecoverModel;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShareRecoverDataTest extends AppTest {

    /**
     * One hour in milliseconds: 3600 seconds times 1000.
     */
    private static final long HOUR = 3600L * 1000;
    /**
     * Read once per test instance, so all item times are offsets from the same moment.
     */
    private final long now = System.currentTimeMillis();
    private ShareRecoverData data;

    @Before
    public void fresh() {
        data = ShareRecoverData.getInstance();
        data.init();
    }

    /**
     * Builds a non-title image row in which only the file name and the time vary.
     */
    private static ScanningModel item(String name, long time) {
        return new ScanningModel(new RecoverModel("/storage/.recover/" + name, 20000, time, "recoverImg"));
    }

    /**
     * Title rows are compared with equals against rows the code creates, so a fresh title with the
     * same name matches them.
     */
    private static ScanningModel title(String name) {
        return new ScanningModel(new RecoverModel(name, 0, "recoverTitle"), true);
    }

    /**
     * Inserts out of time order (1 h, 240 h and 2 h ago) and returns the items oldest first, which
     * is the order the rows must end up in.
     */
    private ScanningModel[] insertThree() {
        ScanningModel hourAgo = item("a.jpg", now - HOUR);
        ScanningModel tenDaysAgo = item("b.jpg", now - 240 * HOUR);
        ScanningModel twoHoursAgo = item("c.jpg", now - 2 * HOUR);
        data.insertByTime(hourAgo);
        data.insertByTime(tenDaysAgo);
        data.insertByTime(twoHoursAgo);
        return new ScanningModel[]{tenDaysAgo, twoHoursAgo, hourAgo};
    }

    @Test
    public void insertByTimeKeepsTimeOrderAndCountsEachBucket() {
        final List<ScanningModel> redrawn = new ArrayList<>();
        // A dynamic proxy implements RefreshNotify without writing out each method. Only
        // single-argument notifyChange is recorded. It looks up the row at that index at call
        // time, so the check sees which row the index pointed to.
        data.registerNotify("test", (ShareRecoverData.RefreshNotify) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ShareRecoverData.RefreshNotify.class}, (proxy, method, args) -> {
                    if (method.getName().equals("notifyChange") && args.length == 1) {
                        redrawn.add(data.getItems().get((Integer) args[0]));
                    }
                    return null;
                }));
        ScanningModel[] ascending = insertThree();
        // 240 hours is ten days, so b.jpg falls under the month title, while the two items one and
        // two hours old fall under the week title.
        assertEquals("each insert redraws its title", Arrays.asList(title("一周内"), title("1个月内"), title("一周内")), redrawn);
        List<ScanningModel> rows = new ArrayList<>();
        List<ScanningModel> titles = new ArrayList<>();
        for (ScanningModel model : data.getItems()) {
            (model.isTitle ? titles : rows).add(model);
        }
        assertEquals(Arrays.asList(ascending), rows);
        assertEquals(2, titles.size());
        ScanningModel week = titles.get(titles.indexOf(title("一周内")));
        ScanningModel month = titles.get(titles.indexOf(title("1个月内")));
        // The week title counts two items (one and two hours ago) and the month title counts one.
        assertEquals(2, week.size);
        assertEquals(1, month.size);
    }

    @Test
    public void allCheckedFollowsTheSelection() {
        ScanningModel first = item("a.jpg", now);
        ScanningModel second = item("b.jpg", now);
        // The title is not counted when deciding whether all rows are checked, since selecting the
        // two items is enough.
        data.addItems(Arrays.asList(title("一周内"), first, second));
        data.selectItem(first);
        assertFalse(data.isAllChecked());
        data.selectItem(second);
        assertTrue(data.isAllChecked());

        ScanningModel third = item("c.jpg", now);
        // One new unselected item is enough to make the list no longer all checked.
        data.addItem(third);
        assertFalse(data.isAllChecked());
        // setAllChecked(true) also selects items added after the earlier selections, and
        // getSelectedItems returns them in list order.
        data.setAllChecked(true);
        assertTrue(data.isSelected(third));
        assertEquals(Arrays.asList(first, second, third), data.getSelectedItems());
    }
}

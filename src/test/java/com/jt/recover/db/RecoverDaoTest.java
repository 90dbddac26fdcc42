/*
 * Tests RecoverDao queries on rows inserted directly. queryBySizeRange returns one type's rows
 * that are not yet recovered, newest first, under age title rows. queryByTimeAndSizeRange returns
 * the same rows flat, filtered by modified time. In both, a bound of 0 leaves that side open and
 * non-zero bounds are inclusive. shown() flattens a result to strings so whole lists can be
 * compared.
 */
package com.jt.recover.db;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.ui.App;
import com.jt.recover.model.RecoverModel;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;

public class RecoverDaoTest extends AppTest {

    /**
     * Rows of another type, such as "recoverAudio", must never appear in queries for this type.
     */
    private static final String IMG = "recoverImg";
    private RecoverDao dao;

    @Before
    public void dao() {
        ((App) app).initLibraries();
        dao = RecoverDao.getInstance(app);
    }

    private void insert(String path, long size, long time, boolean recovered) {
        RecoverModel model = new RecoverModel(path, size, time, IMG);
        model.isRecover = recovered;
        dao.insert(model);
    }

    private static long daysAgo(int days) {
        return System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days);
    }

    /** Each row as its path; a title as "title:count". */
    private static List<String> shown(List<RecoverModel> models) {
        List<String> result = new ArrayList<>();
        for (RecoverModel model : models) {
            // A title row has type "recoverTitle" and carries its group's row count in size, so it
            // shows as e.g. "一周内:3".
            result.add("recoverTitle".equals(model.type) ? model.path + ":" + model.size : model.path);
        }
        return result;
    }

    @Test
    public void sizeRangeIsInclusiveOpenAtZeroAndLeavesRecoveredOut() {
        long now = System.currentTimeMillis();
        // Times now-3 to now give the order s300, s200, s100. "/done" is recovered and "/audio" is
        // another type, so the title counts 3.
        insert("/s100", 100, now - 3, false);
        insert("/s200", 200, now - 2, false);
        insert("/s300", 300, now - 1, false);
        insert("/done", 200, now, true);
        dao.insert(new RecoverModel("/audio", 200, now, "recoverAudio"));

        assertEquals(Arrays.asList("一周内:3", "/s300", "/s200", "/s100"), shown(dao.queryBySizeRange(IMG, 0, 0)));
        // A minimum of 200 keeps sizes 200 and 300; a maximum of 200 keeps 100 and 200; both
        // together keep only 200.
        assertEquals(Arrays.asList("一周内:2", "/s300", "/s200"), shown(dao.queryBySizeRange(IMG, 200, 0)));
        assertEquals(Arrays.asList("一周内:2", "/s200", "/s100"), shown(dao.queryBySizeRange(IMG, 0, 200)));
        assertEquals(Arrays.asList("一周内:1", "/s200"), shown(dao.queryBySizeRange(IMG, 200, 200)));
    }

    @Test
    public void rowsAreGroupedUnderTimeTitles() {
        // Buckets: 1 and 3 days fall in "一周内" (within a week), 20 in "1个月内" (within a month), 60
        // in "1个月-3个月", 120 in "3个月-6个月" and 300 in "半年以上" (over half a year).
        insert("/d1", 100, daysAgo(1), false);
        insert("/d3", 100, daysAgo(3), false);
        insert("/d20", 100, daysAgo(20), false);
        insert("/d60", 100, daysAgo(60), false);
        insert("/d120", 100, daysAgo(120), false);
        insert("/d300", 100, daysAgo(300), false);

        assertEquals(Arrays.asList("一周内:2", "/d1", "/d3", "1个月内:1", "/d20", "1个月-3个月:1", "/d60",
                "3个月-6个月:1", "/d120", "半年以上:1", "/d300"), shown(dao.queryBySizeRange(IMG, 0, 0)));
    }

    @Test
    public void timeRangeIsInclusiveAndOpenAtZero() {
        // These times are milliseconds after the epoch, not recent ones, and this query returns no
        // title rows.
        insert("/t1", 100, 1000, false);
        insert("/t2", 200, 2000, false);
        insert("/t3", 300, 3000, false);
        insert("/done", 200, 2000, true);

        assertEquals(Arrays.asList("/t3", "/t2", "/t1"), shown(dao.queryByTimeAndSizeRange(IMG, 0, 0, 0, 0)));
        // A minimum of 2000 keeps t2 and t3, a maximum of 2000 keeps t1 and t2, and both together
        // keep only t2.
        assertEquals(Arrays.asList("/t3", "/t2"), shown(dao.queryByTimeAndSizeRange(IMG, 2000, 0, 0, 0)));
        assertEquals(Arrays.asList("/t2", "/t1"), shown(dao.queryByTimeAndSizeRange(IMG, 0, 2000, 0, 0)));
        assertEquals(Arrays.asList("/t2"), shown(dao.queryByTimeAndSizeRange(IMG, 2000, 2000, 0, 0)));
    }
}

/*
 * Checks that DbHelper stores the time and size filter lists and builds one TSSModel per recover
 * type from them. Each test first saves two TSModel time entries and two size entries, then reads
 * TSSModel rows back. The first test shows that types never saved take the first entry of each
 * list. The second shows that saving a TSSModel for one type overwrites that type's row without
 * adding another.
 */
package com.brivevan.seek.helper;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.model.TSModel;
import com.brivevan.seek.model.TSSModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class DbHelperTest extends AppTest {

    /**
     * Constructor arguments are a name, a kind, then two numbers. The assertions show the first
     * number becomes startTime or startSize and the second becomes endTime or endSize; for
     * example, week gives startTime 10 and endTime 20.
     */
    private final TSModel week = new TSModel("一周内", "screenTime", 10, 20);
    private final TSModel month = new TSModel("1个月内", "screenTime", 5, 20);
    private final TSModel small = new TSModel("100k以内", "screenSize", 1, 100);
    private final TSModel large = new TSModel("10M以上", "screenSize", 1000, 0);

    @Test
    public void defaultsComeFromTheFirstTimeAndSizeEntries() {
        DbHelper.saveTimeModels(app, Arrays.asList(week, month));
        DbHelper.saveSizeModels(app, Arrays.asList(small, large));
        List<TSSModel> models = DbHelper.getTimeSizeModels(app);
        // The rows come back in this fixed order of four types even though no TSSModel was saved,
        // so every row here is a default.
        assertEquals(Arrays.asList("recoverImg", "recoverAudio", "recoverVideo", "recoverWord"), types(models));
        for (TSSModel model : models) {
            assertEquals("一周内", model.timeName);
            assertEquals(10, model.startTime);
            assertEquals(20, model.endTime);
            assertEquals("100k以内", model.sizeName);
            assertEquals(1, model.startSize);
            assertEquals(100, model.endSize);
        }
    }

    @Test
    public void saveTimeSizeModelReplacesByType() {
        DbHelper.saveTimeModels(app, Arrays.asList(week, month));
        DbHelper.saveSizeModels(app, Arrays.asList(small, large));
        TSSModel video = DbHelper.getTimeSizeModel(app, "recoverVideo");
        video.setTimeModel(month);
        // The same type is saved twice. The second save must replace the first, which the count of
        // 4 and the 4 distinct types below confirm.
        DbHelper.saveTimeSizeModel(app, video);
        video.setSizeModel(large);
        DbHelper.saveTimeSizeModel(app, video);

        List<TSSModel> models = DbHelper.getTimeSizeModels(app);
        assertEquals(4, models.size());
        // A set built from the types has 4 members only if no type appears twice.
        assertEquals(4, new HashSet<>(types(models)).size());
        for (TSSModel model : models) {
            boolean isVideo = model.type.equals("recoverVideo");
            assertEquals(isVideo ? "1个月内" : "一周内", model.timeName);
            assertEquals(isVideo ? "10M以上" : "100k以内", model.sizeName);
        }
        TSSModel saved = DbHelper.getTimeSizeModel(app, "recoverVideo");
        assertEquals("1个月内", saved.timeName);
        assertEquals(5, saved.startTime);
        assertEquals(1000, saved.startSize);
    }

    /**
     * Collects each model's type in list order, so a list comparison also checks the order.
     */
    private static List<String> types(List<TSSModel> models) {
        List<String> types = new ArrayList<>();
        for (TSSModel model : models) {
            types.add(model.type);
        }
        return types;
    }
}

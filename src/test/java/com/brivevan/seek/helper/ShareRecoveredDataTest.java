/*
 * Tests ShareRecoveredData, the singleton list of recovered files with its selection and
 * RefreshNotify listeners. The recorded calls show which notice each change sends. setModels,
 * removeModels and clearSelection redraw everything. A single check or a single removal reports
 * its index. A bulk check reports a start index and a count. The second test shows isAllChecked is
 * false on an empty list and is worked out again when models are removed or replaced.
 */
package com.brivevan.seek.helper;

import com.brivevan.seek.AppTest;
import com.jt.recover.model.RecoverModel;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ShareRecoveredDataTest extends AppTest {

    /**
     * Each listener call is stored as a short string, so the whole sequence can be compared at
     * once.
     */
    private final List<String> calls = new ArrayList<>();
    private ShareRecoveredData data;
    private final RecoverModel a = new RecoverModel("/a.jpg", 1, "recoverImg");
    private final RecoverModel b = new RecoverModel("/b.jpg", 1, "recoverImg");
    private final RecoverModel c = new RecoverModel("/c.jpg", 1, "recoverImg");

    private final ShareRecoveredData.RefreshNotify listener = new ShareRecoveredData.RefreshNotify() {
        @Override
        public void notifyAllItem() {
            calls.add("all");
        }

        @Override
        public void notifyChange(int index) {
            calls.add("change " + index);
        }

        @Override
        public void notifyChangeRound(int index, int count) {
            calls.add("changeRound " + index + " " + count);
        }

        @Override
        public void notifyRemove(int index) {
            calls.add("remove " + index);
        }

        @Override
        public void notifyRemoveRound(int index, int count) {
            calls.add("removeRound " + index + " " + count);
        }
    };

    @Before
    public void data() {
        data = ShareRecoveredData.getInstance();
    }

    @Test
    public void listenersHearEachChange() {
        data.addListener("screen", listener);
        data.setModels(Arrays.asList(a, b, c));
        data.addChecked(b);
        // b and c sit at indices 1 and 2, so the range notice starts at 1 with count 2, even
        // though b was already checked.
        data.addCheckedAll(Arrays.asList(b, c));
        data.removeModel(b);
        // Removing a list of models sends a full redraw, so notifyRemoveRound is never called in
        // this sequence.
        data.removeModels(Arrays.asList(c));
        data.clearSelection();
        assertEquals(Arrays.asList("all", "change 1", "changeRound 1 2", "remove 1", "all", "all"), calls);
        assertTrue(data.getModels().isEmpty());
    }

    @Test
    public void allCheckedOnlyWhenEveryModelIs() {
        // An empty list does not count as all checked.
        assertFalse(data.isAllChecked());
        data.setModels(Arrays.asList(a, b));
        data.addChecked(a);
        assertFalse(data.isAllChecked());
        data.addChecked(b);
        assertTrue(data.isAllChecked());
        data.removeModel(a);
        // With a removed, only b remains and it is checked, so the result stays true.
        assertTrue(data.isAllChecked());
        data.setModels(Arrays.asList(a, b));
        // Setting the models again drops the earlier checks, so the same two models read as
        // unchecked.
        assertFalse(data.isAllChecked());
    }
}

/*
 * Drives RecoverManager on seeded storage: the @Before step initialises the app's libraries and
 * writes the files every test scans. Tests scan each type through the inherited scan helper, then
 * read the stored results through getContent or getContentByTimeOrSize. They also recover and
 * delete copies, and pause, resume or stop a scan. The manager's calls report through callbacks,
 * so each test waits with Screens.idle() or a CountDownLatch before it reads a result.
 */
package com.jt.recover;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.Screens;
import com.brivevan.seek.ui.App;
import com.jt.recover.callback.ProgressCallback;
import com.jt.recover.callback.RecoveredCallback;
import com.jt.recover.callback.ScanCallback;
import com.jt.recover.constant.RecoverConstant;
import com.jt.recover.manager.RecoverManager;
import com.jt.recover.model.RecoverModel;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The recovery engine as the app calls it: RecoverManager over the per-type managers, ScanRunnable,
 * RecoverRunnable, DeleteRunnable, ScanRecoveredRunnable and RecoverDao.
 */
public class RecoverManagerTest extends AppTest {

    private final RecoverManager manager = RecoverManager.getInstance();

    @Before
    public void engine() throws Exception {
        ((App) app).initLibraries();
        // The inputs are one picture in a thumbnails .0 file, two pictures packed into a tencent
        // cache.0, and one file each of audio, video, docx and txt.
        write("DCIM/.thumbnails/photo.0", jpeg(1));
        write("tencent/cache/cache.0", cacheFile(jpeg(2), jpeg(3)));
        write("Music/song.mp3", new byte[2048]);
        write("Movies/clip.mp4", new byte[4096]);
        write("Documents/report.docx", new byte[1024]);
        write("Documents/notes.txt", new byte[1024]);
    }

    @Test
    public void scansEachTypeIntoItsOwnResults() throws Exception {
        List<RecoverModel> images = scan(RecoverManager.RECOVER_TYPE_IMG);
        List<RecoverModel> audio = scan(RecoverManager.RECOVER_TYPE_AUDIO);
        List<RecoverModel> video = scan(RecoverManager.RECOVER_TYPE_VIDEO);
        List<RecoverModel> words = scan(RecoverManager.RECOVER_TYPE_WORD);

        // 3 images = 1 from photo.0 + 2 from cache.0. Only the docx is returned for
        // RECOVER_TYPE_WORD, and notes.txt is not.
        assertEquals("one picture in the .0 file, two in cache.0", 3, images.size());
        assertEquals(1, audio.size());
        assertEquals("00:01:01", audio.get(0).duration);
        assertEquals(1, video.size());
        assertEquals(1, words.size());
        assertTrue(words.get(0).path.endsWith(".docx"));
        assertEquals(RecoverManager.RECOVER_TYPE_WORD, words.get(0).type);
        // The later scans of other types leave the image copies in place.
        for (RecoverModel image : images) {
            // Found pictures are copied into hiddenRecoverDir, and those copies survive the audio,
            // video and word scans that ran after the image scan.
            assertEquals(RecoverConstant.hiddenRecoverDir, new File(image.path).getParent());
            assertTrue(new File(image.path).exists());
        }
        // Stored per type: header "一周内" then the rows, newest first.
        List<RecoverModel> stored = manager.getContent(RecoverManager.RECOVER_TYPE_IMG, 0, 0);
        // getContent puts a title row first, whose path is "一周内" (within a week) and whose size is
        // its row count 3, then the three rows, for 4 entries. getContentByTimeOrSize with all
        // zeros returns rows with no title.
        assertEquals(4, stored.size());
        assertEquals("一周内", stored.get(0).path);
        assertEquals(3, stored.get(0).size);
        assertEquals(1, manager.getContentByTimeOrSize(RecoverManager.RECOVER_TYPE_WORD, 0, 0, 0, 0).size());
        assertEquals(1, manager.getContentByTimeOrSize(RecoverManager.RECOVER_TYPE_VIDEO, 0, 0, 0, 0).size());
    }

    @Test
    public void scansCacheFilesPastTheirFirstReadChunk() throws Exception {
        // chunk is 52,428,800 bytes. One header starts 5000 bytes before it, so that picture
        // crosses the boundary. The other header starts 10 bytes before it, so 10 bytes of its
        // 20-byte header fall on each side.
        int chunk = 50 * 1024 * 1024;
        // One picture runs over the end of the first 50 MiB read, the other's header is cut by it.
        writeLongCacheFile("tencent/a/cache.0", chunk - 5000, jpeg(4));
        writeLongCacheFile("tencent/b/cache.0", chunk - 10, jpeg(5));
        // A cache file of zeros, as a new one is, does not hold up the scan.
        write("tencent/c/cache.0", new byte[1024]);
        List<RecoverModel> found = scan(RecoverManager.RECOVER_TYPE_IMG);
        // 7 = the 3 base pictures + 2 in a/cache.0 + 2 in b/cache.0; c/cache.0 adds none.
        assertEquals("three pictures as before and two in each long cache file", 7, found.size());
    }

    /** From offset 4 a record too long to be a picture, then two pictures from the offset at. */
    private void writeLongCacheFile(String relative, int at, byte[] image) throws IOException {
        // The empty file is grown by seeking past its end and writing, which makes a file of about
        // 50 MiB from a few writes.
        try (RandomAccessFile out = new RandomAccessFile(write(relative, new byte[0]), "rw")) {
            out.seek(4);
            // The length at - 24 makes this record end exactly at at: 4 + 20-byte header + (at -
            // 24) = at. For a/cache.0 that claimed length is 52,423,776.
            out.write(cacheHeader(4, at - 24));
            out.seek(at);
            out.write(cacheHeader(at, image.length));
            out.write(image);
            // Each header is given the offset it is written at: at + 20 + image.length, right
            // after the first picture.
            out.write(cacheHeader(at + 20 + image.length, image.length));
            out.write(image);
        }
    }

    @Test
    public void recoversListsAndDeletes() throws Exception {
        scan(RecoverManager.RECOVER_TYPE_AUDIO);
        List<RecoverModel> found = manager.getContentByTimeOrSize(RecoverManager.RECOVER_TYPE_AUDIO, 0, 0, 0, 0);
        // Holds the count from the last complete call; -1 means complete has not run.
        final int[] done = {-1};
        ProgressCallback counted = new ProgressCallback() {
            @Override
            public void progress(int doneCount) {
            }

            @Override
            public void complete(int count) {
                done[0] = count;
            }
        };
        manager.recoverContent(RecoverManager.RECOVER_TYPE_AUDIO, found, counted);
        Screens.idle();
        assertEquals(1, done[0]);
        // After recovery the audio row no longer appears among the items still to recover.
        assertTrue(manager.getContentByTimeOrSize(RecoverManager.RECOVER_TYPE_AUDIO, 0, 0, 0, 0).isEmpty());
        // A copy recovered 40 days before is listed after the new one.
        File older = new File(RecoverConstant.recoverDir, "older.mp3");
        Files.write(older.toPath(), new byte[2048]);
        older.setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(40));

        final List<RecoverModel> recovered = new ArrayList<>();
        manager.getRecoveredContent(RecoverManager.RECOVER_TYPE_AUDIO, new RecoveredCallback() {
            @Override
            public void complete(List<RecoverModel> recoverList) {
                recovered.addAll(recoverList);
            }
        });
        Screens.idle();
        assertEquals(2, recovered.size());
        assertEquals(older.getPath(), recovered.get(1).path);
        // The fresh copy sits in recoverDir, keeps the .mp3 ending, and gets the same duration as
        // the scanned file.
        File copy = new File(recovered.get(0).path);
        assertEquals(RecoverConstant.recoverDir, copy.getParent());
        assertTrue(copy.getName().endsWith(".mp3"));
        assertEquals("00:01:01", recovered.get(0).duration);

        // The same callback is reused; complete now reports 2 for both deleted files.
        manager.deleteRecoveredContent(RecoverManager.RECOVER_TYPE_AUDIO, recovered, counted);
        Screens.idle();
        assertEquals(2, done[0]);
        assertFalse(copy.exists());
    }

    @Test
    public void aStoppedScanStoresNothing() throws Exception {
        // Starts as true, so the later assertFalse proves that complete reported false.
        boolean[] result = {true};
        // Stopped while paused, as when the user leaves a paused scan.
        CountDownLatch finished = startPausedScan(result);
        // Stopping the paused scan must still call complete within 5 seconds, and it must store no
        // rows for the type.
        manager.stopScan(RecoverManager.RECOVER_TYPE_IMG);
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertFalse(result[0]);
        assertTrue(manager.getContent(RecoverManager.RECOVER_TYPE_IMG, 0, 0).isEmpty());
    }

    @Test
    public void aPausedScanGoesOnWhenResumed() throws Exception {
        CountDownLatch finished = startPausedScan(new boolean[1]);
        manager.resumeScan(RecoverManager.RECOVER_TYPE_IMG);
        Screens.idle();
        assertEquals(0, finished.getCount());
        // 4 = the title row plus the three pictures, as with an uninterrupted scan.
        assertEquals(4, manager.getContent(RecoverManager.RECOVER_TYPE_IMG, 0, 0).size());
    }

    /** Starts an image scan that is paused before it runs; result[0] gets complete's completed. */
    private CountDownLatch startPausedScan(final boolean[] result) throws InterruptedException {
        final CountDownLatch finished = new CountDownLatch(1);
        // The gate holds the engine until pauseScan has been called; counting it down then lets
        // the paused scan begin.
        CountDownLatch gate = Screens.holdEngine();
        manager.startScan(RecoverManager.RECOVER_TYPE_IMG, new ScanCallback() {
            @Override
            public void progress(int scannedCount, int foundCount, RecoverModel newRecover) {
            }

            @Override
            public void complete(boolean completed, int scannedCount, int foundCount) {
                result[0] = completed;
                finished.countDown();
            }
        });
        manager.pauseScan(RecoverManager.RECOVER_TYPE_IMG);
        gate.countDown();
        // 300 ms without a complete call shows the scan is held; the caller then resumes or stops
        // it.
        assertFalse(finished.await(300, TimeUnit.MILLISECONDS));
        return finished;
    }
}

/*
 * A base for Robolectric app tests. newProcess resets singletons, login, VIP and ad state,
 * re-creates an empty external storage folder and fixes media durations before each test. The
 * helpers then start the app through its first-run flow, grant storage permissions, write files,
 * build JPEG and cache-file data, and run an engine scan to completion.
 */
package com.brivevan.seek;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.brivevan.seek.helper.ShareRecoverData;
import com.brivevan.seek.helper.ShareRecoveredData;
import com.brivevan.seek.helper.SpHelper;
import com.brivevan.seek.ui.activity.MainActivity;
import com.brivevan.seek.ui.activity.Splash1Activity;
import com.brivevan.seek.utils.AudioPlayer;
import com.jt.recover.callback.ScanCallback;
import com.jt.recover.constant.RecoverConstant;
import com.jt.recover.db.RecoverDao;
import com.jt.recover.manager.RecoverManager;
import com.jt.recover.model.RecoverModel;
import com.login.UserManager;
import com.login.VipManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test begins behind the app's start. The app's singletons outlive a Robolectric test, so they
 * are dropped first, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;
    protected File storage;

    @Before
    public void newProcess() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Nulling these fields makes the next getInstance build a fresh object; a renamed field
        // throws NoSuchFieldException and fails set-up.
        clearStatic(RecoverDao.class, "INSTANCE");
        clearStatic(ShareRecoverData.class, "instance");
        clearStatic(ShareRecoveredData.class, "instance");
        clearStatic(AudioPlayer.class, "instance");
        UserManager.getInstance().logout(app);
        VipManager.getInstance().setVip(false);
        SpHelper.adReady = false;
        storage = new File(RecoverConstant.EXTERNAL_STORAGE_PATH);
        // Removes files left by an earlier test, so each scan sees only what its own test wrote.
        delete(storage);
        storage.mkdirs();
        // One external storage per process, as on a device (Robolectric makes a new one per test).
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // Every audio and video file plays for 61.5 s in Robolectric's media player.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // 61500 is the duration in ms, and 0 is the preparation delay.
                return new ShadowMediaPlayer.MediaInfo(61500, 0);
            }
        });
    }

    /**
     * Sets a static field to null, whatever its access modifier.
     */
    private static void clearStatic(Class<?> clz, String name) throws Exception {
        Field field = clz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Children are deleted before their folder, since File.delete removes only an empty folder;
     * failures are ignored.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** The first run: launcher screen, privacy dialog accepted, no splash ad, main screen. */
    protected MainActivity startApp() {
        Activity splash = Screens.start(new Intent(app, Splash1Activity.class));
        Screens.tapInDialog("同意");
        // The inner follow opens the screen the splash started and the outer one opens the screen
        // that one started; the result is cast to MainActivity on return.
        return Screens.follow(Screens.follow(splash));
    }

    /** What the system does once the user agrees to the storage permissions. */
    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /** A real JPEG of noise, well over the 10000 bytes the scanner asks of a picture. */
    protected static byte[] jpeg(int seed) {
        // Seeded noise compresses poorly, so a 120×120 JPEG at quality 100 is far over the
        // scanner's minimum, and the same seed always gives the same bytes.
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        Random random = new Random(seed);
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 120; y++) {
                // Alpha is forced opaque, and nextInt(0xFFFFFF) gives RGB values from 0 to
                // 0xFFFFFE.
                bitmap.setPixel(x, y, 0xFF000000 | random.nextInt(0xFFFFFF));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /**
     * A cache file of records from offset 4: a record is a 20-byte header whose bytes 12..15 and
     * 16..19 (little endian) give where the record starts and the length of its data, then the
     * data; the next record follows it. The file ends with its last image.
     */
    public static byte[] cacheFile(byte[]... images) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[4], 0, 4);
        for (byte[] image : images) {
            // The start written is the header's own offset. For example, images of 100 and 200
            // bytes give a header at 4 (start 4, length 100), data 24..123, a header at 124 (start
            // 124, length 200), data 144..343, and 344 bytes in all.
            out.write(cacheHeader(out.size(), image.length), 0, 20);
            out.write(image, 0, image.length);
        }
        return out.toByteArray();
    }

    protected static byte[] cacheHeader(int start, int length) {
        // Absolute putInt calls leave bytes 0..11 zero, and array() returns all 20 bytes.
        return ByteBuffer.allocate(20).order(ByteOrder.LITTLE_ENDIAN).putInt(12, start).putInt(16, length).array();
    }

    /** Scans storage for the type through the engine and returns what it found; fails on a hang. */
    public static List<RecoverModel> scan(String type) throws InterruptedException {
        // Synchronized because progress may run on a thread other than the test's.
        final List<RecoverModel> found = Collections.synchronizedList(new ArrayList<RecoverModel>());
        final CountDownLatch finished = new CountDownLatch(1);
        RecoverManager.getInstance().startScan(type, new ScanCallback() {
            @Override
            public void progress(int scannedCount, int foundCount, RecoverModel newRecover) {
                // Progress reports without a new find carry null and are skipped.
                if (newRecover != null) {
                    found.add(newRecover);
                }
            }

            @Override
            public void complete(boolean completed, int scannedCount, int foundCount) {
                // Counts down whether or not the scan completed, so only a hang leaves the latch
                // waiting.
                finished.countDown();
            }
        });
        assertTrue("the scan finished", finished.await(60, TimeUnit.SECONDS));
        // Runs what the engine posted to the main thread before the results are read.
        Screens.idle();
        return found;
    }

    protected File write(String relative, byte[] content) throws IOException {
        File file = new File(storage, relative);
        // Creates missing folders; an existing file is overwritten.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }
}

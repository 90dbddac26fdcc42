/*
 * Tests the viewer for recovered images. Two images are recovered and the recovered list is
 * opened; tapping the first opens the viewer showing its position, time and size. Sharing is
 * expected to insert the image into MediaStore and start a chooser around a SEND intent carrying
 * that URI. Deleting with confirmation removes files until none remain, and the viewer then
 * finishes. A Robolectric shadow of ImageDecoder and a registered output stream let the MediaStore
 * insert run under the test.
 */
package com.brivevan.seek.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brivevan.seek.AppTest;
import com.brivevan.seek.R;
import com.brivevan.seek.Screens;
import com.brivevan.seek.utils.SystemShareUtils;
import com.jt.recover.manager.RecoverManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = ShowImgActivityTest.FileImageDecoder.class)
public class ShowImgActivityTest extends AppTest {

    /** Robolectric's legacy ImageDecoder lacks API 35's nCreate(fd, length, ...) that MediaStore.insertImage reaches. */
    @Implements(ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
            // The length is not used: the whole descriptor is read through the stream-based
            // nCreate with a 16384-byte buffer.
            return nCreate(new FileInputStream(fd), new byte[16384], preferAnimation, src);
        }
    }

    /**
     * Reads the text of a TextView by id, failing with ClassCastException if the view is another
     * type.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsSharesAndDeletesRecoveredImages() throws Exception {
        write("DCIM/.thumbnails/a.0", jpeg(1));
        write("DCIM/.thumbnails/b.0", jpeg(2));
        Activity main = startApp();
        RecoveredActivityTest.load();
        RecoveredActivityTest.recoverAll(RecoverManager.RECOVER_TYPE_IMG);
        main.findViewById(R.id.set_recovered).performClick();
        Activity recovered = Screens.follow(main);
        // load is called again after the recovered screen opens, before its list is read.
        RecoveredActivityTest.load();
        RecyclerView rv = RecoveredActivityTest.list(recovered.getWindow().getDecorView());
        RecoveredActivityTest.row(rv, 0).findViewById(R.id.iv_img).performClick();
        ShowImgActivity viewer = Screens.follow(recovered);

        // "1/2" shows the first of the two recovered images.
        assertEquals("1/2", text(viewer, R.id.tv_num));
        assertTrue(text(viewer, R.id.tv_time).matches("时间：.*\\d.*"));
        assertTrue(text(viewer, R.id.tv_size).matches("大小：.*\\d.*"));

        // Robolectric can't close the descriptor MediaStore writes through on JDK 17: give it a plain stream.
        Uri inserted = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        shadowOf(app.getContentResolver()).registerOutputStream(inserted, new ByteArrayOutputStream());
        viewer.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(inserted, send.getParcelableExtra(Intent.EXTRA_STREAM));

        viewer.findViewById(R.id.iv_delete).performClick();
        // Each delete needs the "删除" confirmation; after the first, the counter drops to "1/1".
        Screens.tapInDialog("删除");
        assertEquals("1/1", text(viewer, R.id.tv_num));
        assertEquals(1, RecoveredActivityTest.recovered().length);
        viewer.findViewById(R.id.iv_delete).performClick();
        Screens.tapInDialog("删除");
        assertEquals(0, RecoveredActivityTest.recovered().length);
        // Deleting the last image closes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void qqShareStartsFromTheApplication() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        File image = write("DCIM/a.jpg", jpeg(1));
        shadowOf(app.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), new ByteArrayOutputStream());
        SystemShareUtils.shareImageToQq(app, image.getPath());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
    }
}

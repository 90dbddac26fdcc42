/*
 * Shared steps for the screen tests. tapScan goes from the home screen through the scan
 * explanation dialog. deliverGrant then answers the permission request that dialog leads to, and
 * lists and rows are read through a laid-out RecyclerView. tapScan and deliverGrant must run in
 * that order, because deliverGrant reads the last permission request the activity made.
 */
package com.brivevan.seek.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivevan.seek.R;
import com.brivevan.seek.Screens;
import com.brivevan.seek.helper.SpHelper;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps from the home screen to a scan, and the scan list's rows, shared by the screen tests. */
final class ScanSteps {

    private ScanSteps() {
    }

    /** Home: ads off for today, the images button, then the scan button and its explanation dialog's 确定. */
    static MiddleActivity tapScan(MainActivity main) {
        // Without ads blocked, the scan tap leads to the reward screen instead, as
        // PlaybackTest.scan follows.
        SpHelper.setAdBlocked(true);
        main.findViewById(R.id.btn_pic).performClick();
        MiddleActivity middle = Screens.follow(main);
        middle.findViewById(R.id.view_scan).performClick();
        Dialog explanation = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(explanation.getWindow().getDecorView()).containsAll(Arrays.asList("取消", "确定")));
        // No permission is requested until the explanation dialog's "确定" is tapped.
        assertNull(shadowOf(middle).getLastRequestedPermission());
        Screens.tapInDialog("确定");
        return middle;
    }

    /** The system's answer after the user grants the request the activity made. */
    static void deliverGrant(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotNull("no system request", request);
        // One PERMISSION_GRANTED per requested permission keeps the arrays the same length for
        // onRequestPermissionsResult.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        Screens.idle();
    }

    static RecyclerView list(Activity scan) {
        RecyclerView list = scan.findViewById(R.id.recycler_view);
        // RecyclerView creates view holders only after measure and layout. A fixed 1080 × 4000
        // size gives every row in these tests a holder for findViewHolderForAdapterPosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static View row(Activity scan, int position) {
        RecyclerView.ViewHolder holder = list(scan).findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    static String header(Activity scan, int id) {
        // Returns the first text found under the view with that id in the header row; an empty
        // result list fails on get(0).
        return Screens.texts(row(scan, 0).findViewById(id)).get(0);
    }

    /** Taps a button of the dialog shown last without waiting for the engine. */
    static void tap(String text) {
        View button = Screens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no " + text, button);
        button.performClick();
    }

    /** The image followed by enough bytes to make it larger than 100 KB. */
    static byte[] large(byte[] jpeg) {
        // Arrays.copyOf pads with zero bytes. Adding 150 × 1024 = 153,600 bytes takes any image
        // past 100 × 1024 = 102,400.
        return Arrays.copyOf(jpeg, jpeg.length + 150 * 1024);
    }
}
